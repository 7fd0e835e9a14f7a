package unnamed;

/**
 * One tab of a {@link cn.com.dranevex.car.ecology.page.TabSwitcherView}: its label and whether it is the selected tab.
 */
public class SwitcherItem {
    public String title;
    /**
     * False until set; the constructor only sets the title.
     */
    public boolean isCheck;

    public SwitcherItem(String title) {
        this.title = title;
    }
}
