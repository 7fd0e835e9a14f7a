package unnamed;

/**
 * A group of the brand list: the initial letter that heads its brands.
 */
public class BrandGroup {
    /**
     * Null until setTitle is called.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
