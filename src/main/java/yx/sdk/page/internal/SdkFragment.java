package yx.sdk.page.internal;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import yx.sdk.page.Page;
import yx.sdk.page.PageAnimators;
import yx.sdk.page.PageIntent;

/**
 * A page shown as a fragment in a page container. The page is "resumed" (interactive) while it is
 * resumed as a fragment and visible to the user; onPageResume and onPagePause follow that state.
 */
public class SdkFragment extends Fragment implements Page {

    /**
     * Set on attach, or by setPageActivity; while null, getPageActivity falls back to getActivity.
     */
    private Activity pageActivity;

    private PageIntent pageIntent;

    private String pageName;

    private String nickName;

    private long containerId;

    /**
     * Stays -1 unless setRequestCode is called.
     */
    private int requestCode = -1;

    private PageAnimators pageAnimators;

    /**
     * True between onPageResume and onPagePause. postResume and postPause check it, so each
     * callback fires once per change even when several lifecycle events report the same state.
     */
    private boolean interactive;

    /**
     * When set, finish passes to this page, so the step count starts from it rather than from this
     * page.
     */
    private SdkFragment pageManagerDelegate;

    /** The page that opened this one for a result, and the result handed to it on finish. */
    SdkFragment resultTarget;

    /**
     * Stays RESULT_CANCELED unless setResult is called before the page finishes.
     */
    int resultCode = Activity.RESULT_CANCELED;

    Intent resultData;

    /** Set when the page stack closes this page. */
    boolean finishing;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is no Activity leaves pageActivity as it was.
        if (context instanceof Activity) {
            pageActivity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment can be resumed while hidden, or while its user-visible hint is false (a pager
        // tab not on screen). Such a page is not front; setUserVisibleHint resumes it once it is
        // shown.
        if (getUserVisibleHint() && !isHidden()) {
            postResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always safe to call: postPause does nothing unless the page is interactive.
        postPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may arrive before the fragment is resumed; onResume then checks it instead.
        if (isResumed()) {
            if (isVisibleToUser) {
                postResume();
            } else {
                postPause();
            }
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (pageAnimators != null) {
            // isRemoving tells a closing page from one being covered. A null animator falls back
            // to the default.
            Animator animator = pageAnimators.getPageAnimator(isRemoving(), enter, nextAnim);
            if (animator != null) {
                return animator;
            }
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Marks the page as shown to the user; calling it again while shown does nothing.
     */
    public void postResume() {
        if (!interactive) {
            interactive = true;
            onPageResume();
        }
    }

    public void postPause() {
        if (interactive) {
            interactive = false;
            onPagePause();
        }
    }

    public void onPageResume() {
    }

    public void onPagePause() {
    }

    /**
     * Asked on back press; true keeps the page open.
     */
    public boolean onPreFinish() {
        return false;
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, @NonNull Intent intent) {
    }

    /**
     * A page opened again (single top or single task) gets the new arguments here.
     */
    public void onArgumentsReset(Bundle args) {
        Bundle current = getArguments();
        if (current == null) {
            // Fragment.setArguments throws once state is saved, so the new arguments are dropped
            // in that case.
            if (!isStateSaved()) {
                setArguments(args);
            }
        } else if (current != args) {
            current.clear();
            // Null args leave the page with empty arguments.
            if (args != null) {
                current.putAll(args);
            }
        }
    }

    /**
     * The result that the page which opened this one for a result receives when this page finishes.
     */
    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * A page living inside another page (a tab) lets that page finish for it.
     */
    public void setPageManagerDelegate(SdkFragment delegate) {
        this.pageManagerDelegate = delegate;
    }

    @Override
    public void finish() {
        finish(1);
    }

    /**
     * Closes this page and the step - 1 pages below it.
     */
    public void finish(int step) {
        if (pageManagerDelegate != null) {
            pageManagerDelegate.finish(step);
        } else {
            PageStackManager.INSTANCE.finish(step, this);
        }
    }

    @Override
    public boolean isFront() {
        return interactive;
    }

    @Override
    public boolean isFinishing() {
        Activity activity = getActivity();
        // True when the page stack closed the page, when the fragment is being removed, or when
        // its activity is finishing.
        return finishing || isRemoving() || (activity != null && activity.isFinishing());
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public Page getPrePage(boolean isSameContainer) {
        return PageStackManager.INSTANCE.prePage(this, isSameContainer);
    }

    @Override
    public Activity getPageActivity() {
        return pageActivity != null ? pageActivity : getActivity();
    }

    @Override
    public void setPageActivity(Activity pageActivity) {
        this.pageActivity = pageActivity;
    }

    /**
     * A page that the page manager did not open gets an intent of its name.
     */
    @NonNull
    @Override
    public PageIntent getPageIntent() {
        // Built once and cached, so a later setPageName or setNickName does not change it.
        if (pageIntent == null) {
            pageIntent = new PageIntent(pageName, nickName);
        }
        return pageIntent;
    }

    @Override
    public void setPageIntent(PageIntent pageIntent) {
        this.pageIntent = pageIntent;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public long getContainerId() {
        return containerId;
    }

    @Override
    public void setContainerId(long containerId) {
        this.containerId = containerId;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public PageAnimators getPageAnimators() {
        return pageAnimators;
    }

    @Override
    public void setPageAnimators(PageAnimators pageAnimators) {
        this.pageAnimators = pageAnimators;
    }

    @Override
    public boolean getInteractive() {
        return interactive;
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
