package unnamed;

/**
 * What a photo pick may take: the maximum count, and the files for a crop and a taken photo.
 */
public interface PhotoPickConfig {
    int getPhotoMaxSize();

    Void getCropFile();

    Void getPhotoFile();

    /** The colour of the picker's bars: dark grey unless a pick sets another. */
    default int getToolbarColor() {
        // Opaque ARGB: alpha 0xFF, then red, green and blue 0x30 each.
        return 0xFF303030;
    }
}
