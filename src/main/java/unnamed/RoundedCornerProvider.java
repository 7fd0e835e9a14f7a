package unnamed;

/**
 * The corner radii, in pixels, of an image that PreviewImageLoader shows with rounded corners.
 */
public interface RoundedCornerProvider {
    /**
     * PhotoConfig returns eight values, an x and y radius per corner.
     */
    float[] cornerRadii();
}
