package unnamed;

/**
 * Preset compressions.
 */
public enum CompressOption implements CompressOptions {
    /** Sharp enough for recognising a card photo. */
    PHOTO_HD(1920, 85);

    private final int maxSide;
    private final int quality;

    /**
     * maxSide is in pixels; quality is the JPEG quality handed to Bitmap.compress, 0 to 100.
     */
    CompressOption(int maxSide, int quality) {
        this.maxSide = maxSide;
        this.quality = quality;
    }

    @Override
    public int getMaxSide() {
        return maxSide;
    }

    @Override
    public int getQuality() {
        return quality;
    }
}
