/*
 * Callback run when a page tab is selected, handing over that tab's
 * PageTabFragment.TabCommunicationListener.
 */
package unnamed;

import cn.com.dranevex.car.ecology.page.PageTabFragment;

public interface PageTabListener {

    void onPageTabSelected(PageTabFragment.TabCommunicationListener listener);
}
