/*
 * Orders CityBean items by their sort letter, putting "@" before all other letters and "#" after
 * them.
 */
package unnamed;

import cn.com.dranevex.car.ecology.page.home.CityBean;

import java.util.Comparator;

/**
 * 城市排序
 */
public class CityComparator implements Comparator<CityBean> {

    /**
     * Examples: "@" against "B" gives -1, "#" against "B" gives 1, "A" against "B" uses
     * String.compareTo, and equal letters give 0.
     */
    @Override
    public int compare(CityBean o1, CityBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (!o1.getSortLetters().equals("@") && !o2.getSortLetters().equals("#")) {
            if (!o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("@")) {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            } else return 1;
        } else {
            return -1;
        }
    }
}
