package unnamed;

/**
 * String checks shared by the picker's models.
 */
public class StringUtil {
    /** True for null and for the empty string. */
    public static boolean isEmpty(CharSequence text) {
        // Text of only spaces is not empty here.
        return text == null || text.length() == 0;
    }
}
