package unnamed;

/** A photo pick's settings that a page sets before it opens the chooser: the maximum count. */
public class PickerConfig implements PhotoPickConfig {
    /**
     * Nine unless a page sets another value; the setter checks no bounds.
     */
    private int photoMaxSize = 9;

    public void setPhotoMaxSize(int photoMaxSize) {
        this.photoMaxSize = photoMaxSize;
    }

    @Override
    public int getPhotoMaxSize() {
        return photoMaxSize;
    }

    @Override
    public Void getCropFile() {
        return null;
    }

    @Override
    public Void getPhotoFile() {
        return null;
    }
}
