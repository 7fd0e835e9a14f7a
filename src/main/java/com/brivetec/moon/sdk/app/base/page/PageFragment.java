package com.brivetec.moon.sdk.app.base.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivetec.moon.sdk.app.R;
import com.brivetec.moon.sdk.app.base.page.widget.ITitleBarView;
import com.brivetec.moon.sdk.app.base.page.widget.MenuText;
import com.brivetec.moon.sdk.base.Sdk;
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId;
import com.brivetec.moon.sdk.event.TransferEnum;

import yx.sdk.page.PageIntent;

/**
 * Base of the app's pages. The content is the layout of {@link #getLayoutResId()} (by default the
 * class's {@link LayoutContentId}), below the default title bar unless
 * {@link #isUseDefaultTitleBar()} is false. The page receives the events of its @Event methods
 * from onCreate to onDestroy.
 */
public class PageFragment extends BaseFragment {

    private ITitleBarView.ImplView mTitleBar;

    private CharSequence title;

    private boolean slideFinish = true;

    private boolean h5ForceClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events also arrive while the page
        // has no view.
        Sdk.INSTANCE.event().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy(), so no event reaches a page during teardown.
        Sdk.INSTANCE.event().unregister(this);
        super.onDestroy();
    }

    public int getLayoutResId() {
        // Walks up the class chain, so an annotation on a base page serves its subclasses and the
        // nearest one wins; 0 means no layout.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            LayoutContentId id = c.getAnnotation(LayoutContentId.class);
            if (id != null) {
                return id.value();
            }
        }
        return 0;
    }

    public boolean isUseDefaultTitleBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResId();
        if (!isUseDefaultTitleBar()) {
            // Without the default title bar the page's layout is the whole view, and no layout
            // gives no view.
            return layout == 0 ? null : inflater.inflate(layout, container, false);
        }
        View root = inflater.inflate(R.layout.moon_sdk_page_fragment, container, false);
        if (layout != 0) {
            // The content goes into the template's content slot, below the title bar.
            inflater.inflate(layout, (ViewGroup) root.findViewById(R.id.moon_sdk_page_content), true);
        }
        // When the template has no bar, mTitleBar stays null and the title bar methods do nothing.
        setMTitleBar((ITitleBarView.ImplView) root.findViewById(R.id.mTitleBar));
        return root;
    }

    /** Posts an event (its id under the event key) from this page to every receiver. */
    public void postEvent(Bundle event) {
        Sdk.event().post(event, TransferEnum.ALL, this);
    }

    /** Announces a named event in the app as a local broadcast of that action. */
    public void postEvent(String action) {
        // requireContext() throws when the page is not attached.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(action));
    }

    /** Looks a view up in this page's view. */
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.<T>findViewById(id);
    }

    /**
     * Its back button asks onPreFinish like a back press; its close button closes a web page
     * without going back through its history.
     */
    public void setMTitleBar(ITitleBarView.ImplView titleBar) {
        mTitleBar = titleBar;
        if (titleBar == null) {
            return;
        }
        // Applies a title set before the bar existed.
        titleBar.setTitle(title);
        titleBar.setBackListener(v -> onBack());
        titleBar.setCloseListener(v -> {
            // The flag is set before onBack, so onPreFinish can tell a close from a back press.
            setH5ForceClose(true);
            onBack();
        });
    }

    public ITitleBarView getTitleBar() {
        return mTitleBar;
    }

    private void onBack() {
        if (!onPreFinish()) {
            finish();
        }
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        // Kept, so a bar attached later gets it too.
        this.title = title;
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setTitleBarVisibility(visibility);
        }
    }

    /**
     * Returns null when the page has no title bar.
     */
    public MenuText addMenuText(CharSequence text, View.OnClickListener listener) {
        return mTitleBar == null ? null : mTitleBar.addMenuText(text, listener);
    }

    public void removeMenu(View menu) {
        if (mTitleBar != null) {
            mTitleBar.removeMenu(menu);
        }
    }

    public void setSlideFinish(boolean slideFinish) {
        this.slideFinish = slideFinish;
    }

    public boolean isH5ForceClose() {
        return h5ForceClose;
    }

    public void setH5ForceClose(boolean h5ForceClose) {
        this.h5ForceClose = h5ForceClose;
    }

    public void setH5CloseVisible() {
        if (mTitleBar != null) {
            mTitleBar.setCloseVisibility(View.VISIBLE);
        }
    }

    public void setH5CloseGone() {
        if (mTitleBar != null) {
            mTitleBar.setCloseVisibility(View.GONE);
        }
    }

    public void showToast(CharSequence message) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoPage(String pageName) {
        gotoPage(pageName, null);
    }

    /**
     * The bundle becomes the arguments of the page opened.
     */
    public void gotoPage(String pageName, Bundle bundle) {
        PageIntent intent = new PageIntent(pageName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Sdk.INSTANCE.page().gotoPage(intent, false);
    }
}
