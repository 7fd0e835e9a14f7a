package unnamed;

/**
 * Settings of a picker grid: the spacing between its cells, in pixels.
 */
public class ImageConfig {
    /**
     * In pixels, not dp; convert before setting it.
     */
    public int spacing;
}
