package unnamed;

/**
 * How far an image is shrunk: its longer side at most maxSide pixels, saved as JPEG at quality.
 */
public interface CompressOptions {
    /**
     * Limit for the longer side, in pixels; the default engine never enlarges a smaller image.
     */
    int getMaxSide();

    int getQuality();
}
