/*
 * Holds a title area and a content area, both inflated from mn_item_group into this view, inside
 * an inner group layout. Callers add views with setTitle and setContent. setOrientation switches
 * the inner group between placing the two areas side by side and stacking them.
 */
package com.brivetec.moon.ui.formedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetec.moon.ui.formedit.R;

public class MNBaseItemGroupView extends LinearLayout {
    public LinearLayout groupView;
    public RelativeLayout titleLayout;
    public RelativeLayout contentLayout;
    public Context context;

    public MNBaseItemGroupView(@NonNull Context context) {
        this(context, null);
    }

    public MNBaseItemGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNBaseItemGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.mn_item_group, this);
        groupView = findViewById(R.id.mn_itemgroup_view);
        titleLayout = findViewById(R.id.mn_itemgroup_title);
        contentLayout = findViewById(R.id.mn_itemgroup_content);
    }

    public void setContent(@Nullable View view) {
        // Each call adds another child; earlier content is not removed.
        contentLayout.addView(view);
    }

    @Override
    public void setOrientation(@Nullable int orientation) {
        // Orientation goes to the inner groupView, not to this LinearLayout, once groupView exists.
        if (groupView == null) {
            // LinearLayout's constructor can call setOrientation from the XML orientation
            // attribute before initView has run, when groupView is still null.
            super.setOrientation(orientation);
            return;
        }
        groupView.setOrientation(orientation);
        groupView.setGravity(Gravity.CENTER_VERTICAL);
        // When stacked, the content gets a 10 px top margin below the title; side by side, it gets
        // none. The cast requires the content's layout params to be margin params.
        if (orientation != LinearLayout.HORIZONTAL) {
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).setMargins(0, 10, 0, 0);
            contentLayout.requestLayout();
        } else {
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            contentLayout.requestLayout();
        }

    }

    public void setTitle(@Nullable View view) {
        titleLayout.addView(view);
    }
}
