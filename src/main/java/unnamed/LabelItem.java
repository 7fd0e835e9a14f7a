package unnamed;

/**
 * One label of MNLabelGroupView: its text and whether it is chosen.
 */
public class LabelItem {
    private String labletext;
    /**
     * Starts false, so a new label is unchosen until setSelected(true).
     */
    private boolean selected;

    public String getLabletext() {
        return labletext;
    }

    public void setLabletext(String labletext) {
        this.labletext = labletext;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
