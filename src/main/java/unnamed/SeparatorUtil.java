package unnamed;

/**
 * 分隔符位置工具：判断某个位置是否是要插入分隔符的位置
 */
public final class SeparatorUtil {

    private SeparatorUtil() {
    }

    /**
     * True when index is one of the split indexes; a null array contains none.
     */
    public static boolean contains(int index, int[] splitIndexes) {
        if (splitIndexes == null) return false;
        // Linear scan; the order and duplicates in the array do not matter.
        for (int split : splitIndexes) {
            if (split == index) return true;
        }
        return false;
    }

    /**
     * Same as contains.
     */
    public static boolean isSplitIndex(int index, int[] splitLocations) {
        return contains(index, splitLocations);
    }
}
