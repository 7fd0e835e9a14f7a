package com.brivetec.moon.sdk.app.base.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import yx.sdk.page.Page;
import yx.sdk.page.PageIntent;
import yx.sdk.page.internal.PageFragmentContainer;
import yx.sdk.page.internal.PageStackManager;
import yx.sdk.page.internal.SdkFragment;

/**
 * The router's container activity: it holds the fragment pages opened through the page manager in
 * a stack, opens the page it was started for, gives back presses to the top page (onPreFinish) and
 * activity results to it (onPageResult).
 */
public class PageContainerActivity extends BaseActivity implements PageFragmentContainer {

    private int containerId;

    private PageIntent pageIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, so getPageIntent() has a value after a recreation too.
        pageIntent = PageStackManager.INSTANCE.takePendingIntent(getIntent());
        // With saved state the fragments come back on their own, so the page is opened only on a
        // fresh start. A fresh start that opens nothing would leave an empty container, so the
        // activity closes.
        if (savedInstanceState == null && !onStartPage(pageIntent)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With no page on top, normal back handling applies. Otherwise the page can keep itself
        // open by returning true from onPreFinish.
        SdkFragment top = PageStackManager.INSTANCE.topPageOf(this);
        if (top == null) {
            super.onBackPressed();
        } else if (!top.onPreFinish()) {
            top.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPageResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent intent) {
        SdkFragment top = PageStackManager.INSTANCE.topPageOf(this);
        if (top != null) {
            // Pages always get a non-null Intent, an empty one when the result carries none.
            top.onPageResult(requestCode, resultCode, intent != null ? intent : new Intent());
        }
    }

    @Override
    public boolean onStartPage(PageIntent intent) {
        // A finishing activity refuses, so no page is added to a container that is closing.
        return intent != null && !isFinishing() && PageStackManager.INSTANCE.startPage(this, intent);
    }

    @Override
    public boolean onGotoPage(PageIntent intent) {
        return intent != null && !isFinishing() && PageStackManager.INSTANCE.gotoPage(this, intent);
    }

    @Override
    public boolean contain(Page page) {
        return PageStackManager.INSTANCE.pagesOf(this).contains(page);
    }

    @Override
    public boolean hasSavedState() {
        // True after onSaveInstanceState, when committing fragment transactions throws.
        return getSupportFragmentManager().isStateSaved();
    }

    @Override
    public int getContainerId() {
        return containerId;
    }

    @Override
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public Activity getPageActivity() {
        return this;
    }

    /**
     * A container is its own activity.
     */
    @Override
    public void setPageActivity(Activity pageActivity) {
    }

    @Override
    public PageIntent getPageIntent() {
        return pageIntent;
    }

    @Override
    public void setPageIntent(PageIntent pageIntent) {
        this.pageIntent = pageIntent;
    }
}
