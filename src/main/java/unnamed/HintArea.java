package unnamed;

/**
 * 提示所指的区域（容器内的像素位置和大小）。
 */
public class HintArea {
    /**
     * Pixels from the guide layer's top-left corner, as GuideHelper.prepare fills them.
     */
    public int left;
    public int top;
    public int width;
    public int height;
}
