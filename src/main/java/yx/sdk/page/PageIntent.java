package yx.sdk.page;

import android.content.Intent;
import android.content.pm.ActivityInfo;

/**
 * An Intent that names a registered page. Its extras become the arguments of the page fragment;
 * pageClass and activityInfo are filled in by the page manager from the registered page name.
 */
public class PageIntent extends Intent {

    private String pageName;

    /**
     * This only tells openings apart. It plays no part in finding the page class.
     */
    private String nickName;

    private Class<?> pageClass;

    /**
     * Its launchMode decides reuse in gotoPage, and its taskAffinity decides which container a
     * page opens in.
     */
    private ActivityInfo activityInfo;

    public PageIntent() {
    }

    public PageIntent(String pageName) {
        this.pageName = pageName;
    }

    /**
     * A nick name tells two openings of the same page apart, so both may stand on the stack.
     */
    public PageIntent(String pageName, String nickName) {
        this.pageName = pageName;
        this.nickName = nickName;
    }

    /**
     * Wraps a plain intent (action, data, component, extras), which is then started as an activity.
     */
    public PageIntent(Intent intent) {
        // Only the Intent fields are copied. pageName, nickName, pageClass and activityInfo start
        // unset.
        super(intent);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Class<?> getPageClass() {
        return pageClass;
    }

    public void setPageClass(Class<?> pageClass) {
        this.pageClass = pageClass;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }
}
