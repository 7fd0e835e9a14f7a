/*
 * Stand-in for SuperSLIM's section data (renamed vendor code; not served): where a section starts, its header's
 * height and its margins.
 */
package unnamed;

public class SectionData {
    public int firstPosition;
    public int headerHeight;
    public int minimumHeight;
    public int marginStart;
    public int marginEnd;

    public int getTotalMarginWidth() {
        return marginStart + marginEnd;
    }
}
