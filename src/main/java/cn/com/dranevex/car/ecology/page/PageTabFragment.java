/*
 * Provides a base tab page: subclasses supply the child fragment classes and the switcher items.
 * onViewCreated builds a TabFragmentAdapter over the child FragmentManager, gives it to the
 * ViewPager, wires TabSwitcherView to that pager, and selects the starting tab after 200 ms. The
 * adapter's fragments list, indexed by tab position, is the shared state that the resume, pause
 * and result forwarding and onPageSelected all read. Page events reach pageChangeListener through
 * the switcher; it updates the tab highlight, hides the keyboard and calls onPageSelected. Saved
 * state records child tags and the current index so existing fragments are found again after
 * recreation.
 */
package cn.com.dranevex.car.ecology.page;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.dranevex.car.ecology.R;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.page.tab.AbsTabFragment;
import com.brivetec.moon.sdk.app.base.page.util.SimpleOnPageChangedListener;
import com.brivetec.moon.sdk.app.base.page.widget.ITitleBarView;
import com.brivetec.moon.sdk.app.util.KeyboardUtil;
import com.brivetec.moon.sdk.base.Sdk;
import com.brivetec.moon.sdk.base.util.DensityUtil;
import com.brivetec.moon.sdk.base.util.ViewUtil;
import com.brivetec.moon.sdk.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDividerStyle;
import unnamed.PageTabListener;
import unnamed.SwitcherItem;
import unnamed.TabSwitcherStatus;

import yx.sdk.page.internal.SdkFragment;

public abstract class PageTabFragment<SwitcherModel extends SwitcherItem> extends PageFragment {
    public TabSwitcherView switcher;
    public ViewPager pager;
    /**
     * {@link PageTabListener} 实现这个接口用以页面间通信
     */
    public TabCommunicationListener communicationListener;
    public TabFragmentAdapter adapter;
    public List<PageFragment> childFragments = new ArrayList<>();

    /**
     * Polls every 50 ms until the adapter reports a current fragment, then resumes it.
     * onPageResume posts this when the pager has not produced its pages yet.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            SdkFragment adapterItem = adapter.getCurrentFragment();
            if (adapterItem == null) {
                Sdk.task().post(this, 50);
            } else {
                adapterItem.postResume();
                adapterItem.postResume();
            }
        }
    };
    public SimpleOnPageChangedListener pageChangeListener = new SimpleOnPageChangedListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            super.onPageScrolled(i, v, i1);
            // Each fragment implementing TabItemListener gets an alpha: the page at index i gets v
            // and every other page gets 1 - v. Scrolling from page 0 at offset 0.3 gives page 0 a
            // value of 0.3 and the rest 0.7.
            for (int j = 0; j < adapter.getFragments().size(); j++) {
                PageFragment fragment = adapter.getFragments().get(j);
                if (fragment instanceof AbsTabFragment.TabItemListener) {
                    if (j == i) {
                        ((AbsTabFragment.TabItemListener) fragment).onAlphaChanged(v);
                    } else {
                        ((AbsTabFragment.TabItemListener) fragment).onAlphaChanged(1 - v);
                    }
                }
            }
        }


        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            //切换其他tab后隐藏键盘
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.hideKeyboard(getPageActivity());
                }
            }, 400);
            //在滑动结束后/选中item
            switcher.selectTab(position);
            PageTabFragment.this.onPageSelected(position);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.page_tab_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMTitleBar((ITitleBarView.ImplView) view.findViewById(R.id.mTitleBar));
        pager = (ViewPager) view.findViewById(R.id.mViewPager);
        switcher = (TabSwitcherView) view.findViewById(R.id.mTabSwitcher);
        // The adapter constructor collects the fragments the child manager already holds, so after
        // recreation the restored instances are in its list before setFragmentsClass keeps or
        // nulls each one against the configured classes.
        adapter = new TabFragmentAdapter(getChildFragmentManager());
        adapter.setFragmentsClass(getFragmentClasses());
        adapter.notifyDataSetChanged();
        int selectPosition = getFirstSelectPosition();

        //恢复保存的页面tag和选中位置
        if (savedInstanceState != null) {
            int pageCount = savedInstanceState.getInt("pageCount", 0);
            adapter.fragmentTags.clear();
            for (int i = 0; i < pageCount; i++) {
                adapter.fragmentTags.add(savedInstanceState.getString("page" + i));
            }
            selectPosition = savedInstanceState.getInt("currIndex");
        }


        pager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every page stays instantiated and the
        // fragments list stays filled for the forwarding methods.
        pager.setOffscreenPageLimit(adapter.getCount());

        // The status is set before the data so that setDateSet can build the tab views
        // immediately.
        switcher.setSwitcherTabStatus(getTabSwitcherStatus());
        switcher.setViewPager(pager);
        switcher.setOnPageChangeListener(pageChangeListener);

        List<SwitcherModel> data = getSwitcherData();
        // Exactly one item ends up checked. selectPosition must be a valid index of the returned
        // list, otherwise get throws IndexOutOfBoundsException.
        for (SwitcherModel model : data) {
            model.isCheck = false;
        }
        data.get(selectPosition).isCheck = true;


        switcher.setDateSet(data);

        final int position = selectPosition;
        // The first selection is posted 200 ms later, after the pager and the switcher are
        // attached.
        Sdk.task().post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        }, 200);
    }

    /**
     * 切换页面
     *
     * @param position 页面位置
     */
    public void select(int position) {
        // Negative positions are dropped; any other position moves the pager, whose page events
        // then reach pageChangeListener.
        if (position < 0 || position > adapter.getCount()) {
            return;
        }
        pager.setCurrentItem(position);
    }

    /**
     * Matches the exact runtime class, so a subclass of clazz is not returned. Null slots are
     * skipped, and null is returned when nothing matches.
     */
    public <T extends PageFragment> T getFragment(Class<T> clazz) {
        for (PageFragment f : getFragments()) {
            if (f != null && f.getClass() == clazz) {
                return (T) f;
            }
        }
        return null;
    }

    public List<PageFragment> getFragments() {
        // Before onViewCreated builds the adapter, callers get a new empty list, so anything added
        // to it is lost. Afterwards they get the adapter's live list.
        return adapter == null ? new ArrayList<PageFragment>() : adapter.getFragments();
    }

    /**
     * The default tab rendering is a TabTitleAdapter, which draws text tabs with no bottom
     * divider.
     */
    public TabSwitcherStatus<SwitcherModel> getTabSwitcherStatus() {
        return new TabTitleAdapter();
    }

    public abstract List<Class<? extends PageFragment>> getFragmentClasses();

    public abstract List<SwitcherModel> getSwitcherData();

    /**
     * When true, a newly created child with no explicit arguments receives this fragment's own
     * arguments; when false, it receives an empty Bundle.
     */
    public boolean isItemUseParentArguments() {
        return true;
    }

    /**
     * Hook run each time instantiateFragment hands out a fragment, whether reused or new, after
     * its page manager delegate is set.
     */
    public void onPageInit(PageFragment fragment, int position) {
    }

    /**
     * 刷新配置的Fragment
     *
     * @param classes 配置的Fragment
     */
    public void refreshClass(List<Class<? extends PageFragment>> classes) {

    }

    public void setOnCommunicationListener(TabCommunicationListener communicationListener) {
        this.communicationListener = communicationListener;
    }

    public TabSwitcherView getTabSwitcherView() {
        return switcher;
    }

    public TabSwitcherView getTabSwitcher() {
        return switcher;
    }

    public ViewPager getViewPager() {
        return pager;
    }


    public int getFirstSelectPosition() {
        return 0;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // If the current child exists it is resumed at once; otherwise refreshTask keeps polling
        // until it appears.
        SdkFragment showingFragment = adapter.getCurrentFragment();
        if (showingFragment != null) {
            showingFragment.postResume();
            showingFragment.postResume();
        } else {
            Sdk.task().post(refreshTask);
        }
    }


    @Override
    public void onPagePause() {
        super.onPagePause();
        // Only the child that is on screen is paused.
        if (adapter.getCurrentFragment() != null)
            adapter.getCurrentFragment().postPause();
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Results are handled by this page first and then passed only to the child on screen.
            PageFragment current = adapter.getCurrentFragment();
            if (current != null) {
                current.onPageResult(requestCode, resultCode, data);
            }
        }
    }

    public void onPageSelected(int position) {
        // Resumes the child at the selected index and tells it that it was selected. Every entry
        // must be an SdkFragment, or the cast throws ClassCastException.
        if (isFinishing()) return;

        List<PageFragment> list = getFragments();
        if (!ArrayUtil.largerSize(list, position)) {
            return;
        }
        SdkFragment child = (SdkFragment) list.get(position);

        if (child != null && !isFinishing()) {
            child.postResume();
            if (child instanceof AbsTabFragment.TabItemListener) {
                ((AbsTabFragment.TabItemListener) child).onSelected();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tags are saved for non-null entries only, while pageCount is the class count. A null
        // slot is therefore read back as a null tag, which the tag lookup skips.
        if (adapter != null) {
            for (int i = 0; i < adapter.getFragments().size(); i++) {
                PageFragment fra = adapter.getFragments().get(i);
                if (fra != null) {
                    outState.putString("page" + i, fra.getTag());
                }
            }
            outState.putInt("pageCount", adapter.getCount());
            outState.putInt("currIndex", pager.getCurrentItem());
        }
    }

    public void setChildFragments(ArrayList<PageFragment> list) {
        // The entries are copied, so later changes to the caller's list do not reach this one.
        // instantiateFragment prefers these entries over any fragment found by tag.
        childFragments.clear();
        for (PageFragment f : list) {
            childFragments.add(f);
        }
    }

    /**
     * Pager adapter that keeps its own fragments list indexed by tab position, alongside what
     * FragmentStatePagerAdapter stores, so the outer class can reach each page directly.
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentManager fragmentManager;
        public List<PageFragment> fragments = new ArrayList<>();
        public List<String> fragmentTags = new ArrayList<>();
        public List<Class<? extends PageFragment>> fragmentClasses;

        /**
         * Each fragment already in the child manager is cast to PageFragment and added in the
         * manager's order.
         */
        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            if (fm.getFragments() != null) {
                for (Fragment f : fm.getFragments()) {
                    fragments.add((PageFragment) f);
                }
            }
        }

        /**
         * Resolves a slot in order. A cached fragment only gets onArgumentsReset. Otherwise the
         * code looks up a fragment by its saved tag; a preset child fragment at that position
         * replaces it if one exists. A new instance of the configured class is created only as a
         * last resort, and the result is stored at the position.
         */
        public Fragment instantiateFragment(int position, Bundle args) {
            if (args == null) {
                if (isItemUseParentArguments()) {
                    args = getArguments();
                } else {
                    args = new Bundle();
                }
            }
            PageFragment fragment = ArrayUtil.largerSize(fragments, position) ? fragments.get(position) : null;
            if (fragment == null) {
                String tag = ArrayUtil.largerSize(fragmentTags, position) ? fragmentTags.get(position) : null;
                if (!TextUtils.isEmpty(tag)) {
                    fragment = (PageFragment) fragmentManager.findFragmentByTag(tag);
                }

                if (ArrayUtil.largerSize(childFragments, position)) {
                    fragment = childFragments.get(position);
                }

                if (fragment == null) {
                    // A new instance gets the resolved arguments, and a PageTabListener also
                    // receives the communication listener.
                    fragment = (PageFragment) Fragment.instantiate(getPageActivity(), fragmentClasses.get(position).getName());

                    fragment.setArguments(args);
                    if (fragment instanceof PageTabListener) {
                        ((PageTabListener) fragment).onPageTabSelected(communicationListener);
                    }
                }


                // Replaces the slot when the list already reaches this position; otherwise the
                // fragment is appended.
                if (ArrayUtil.largerSize(fragments, position)) {
                    fragments.remove(position);
                    fragments.add(position, fragment);
                } else {
                    fragments.add(fragment);
                }

            } else {
                fragment.onArgumentsReset(args);
            }

            // 在此处统一初始化
            fragment.setPageManagerDelegate(PageTabFragment.this);
            onPageInit(fragment, position);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return instantiateFragment(position, null);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment it restored from saved state. When that
            // fragment's class differs from the one configured for this position, getItem supplies
            // the right one instead.
            PageFragment fragment = (PageFragment) super.instantiateItem(container, position);
            if (fragment.getClass() != fragmentClasses.get(position)) {
                fragment = (PageFragment) getItem(position);
            }

            // A fragment that is not yet in the list replaces the slot at this position, or is
            // inserted there when the list is shorter.
            if (fragment != null && !fragments.contains(fragment)) {
                if (ArrayUtil.largerSize(fragments, position)) {
                    fragments.remove(position);
                }
                fragments.add(position, fragment);
            }
            return fragment;
        }

        public List<PageFragment> getFragments() {
            return fragments;
        }

        public void setFragmentsClass(List<Class<? extends PageFragment>> fragmentClasses) {
            this.fragmentClasses = fragmentClasses;
            // Aligns the list with the classes: missing slots become null, an entry that is an
            // instance of the class at its index stays, and anything else is nulled. For classes
            // [A, B] and a list holding one A, the result is [A, null]. Entries beyond the class
            // count are kept.
            for (int i = 0; i < fragmentClasses.size(); i++) {
                Class<? extends PageFragment> clazz = fragmentClasses.get(i);
                if (fragments.size() <= i) {
                    fragments.add(i, null);
                } else if (fragments.size() > i && clazz.isAssignableFrom(fragments.get(i).getClass())) {
                    fragments.set(i, fragments.get(i));
                } else {
                    fragments.set(i, null);
                }
            }
        }

        @Override
        public int getCount() {
            // fragmentClasses must be set before the pager queries the adapter.
            return fragmentClasses.size();
        }

        public PageFragment getCurrentFragment() {
            // The returned entry may still be null when the current page has not been created.
            if (ArrayUtil.isEmpty(fragments)) {
                return null;
            }
            return fragments.get(pager.getCurrentItem());
        }
    }

    public class TabTitleAdapter<Model extends SwitcherItem> extends BaseDividerStyle<Model> {
        @Override
        public boolean hasBottomDivider() {
            return false;
        }

        @Override
        public int getIndicatorLeftAndRightMargin() {
            // On a 1080 px screen with 3 tabs, each tab is 360 px wide. If 22 dp is 66 px, the
            // margin is (360 - 66) / 3 = 98 px, and createIndicatorBitmap insets the pointer by
            // that amount on both sides.
            int count = adapter.getCount();
            if (count == 0) {
                return 0;
            }
            int width = ViewUtil.getScreenWidth() / adapter.getCount();
            return (width - DensityUtil.dip2px(22)) / adapter.getCount();
        }

        @Override
        public View getItemView(View view, int position, Model model) {
            TextView vTabName;
            // A recycled view is assumed to be a TextView made here. setSelected from isCheck lets
            // the def_switch_tab_text color state list pick the selected-state color.
            if (view == null) {
                vTabName = new TextView(getPageActivity());
            } else {
                vTabName = (TextView) view;
            }
            vTabName.setText(model.title);
            vTabName.setTextColor(getTextColor());
            vTabName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vTabName.setSelected(model.isCheck);
            vTabName.setGravity(Gravity.CENTER);
            return vTabName;
        }

        public ColorStateList getTextColor() {
            return getPageActivity().getResources().getColorStateList(R.color.def_switch_tab_text);
        }

        @Override
        public int getItemLayout() {
            return 0;
        }
    }

    public interface TabCommunicationListener {
    }
}
