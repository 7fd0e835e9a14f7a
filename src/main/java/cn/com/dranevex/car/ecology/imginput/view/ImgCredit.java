/*
 * Builds a compound view by inflating view_img_credit straight into this LinearLayout when it is
 * constructed, then calls initView, whose body is empty.
 */
package cn.com.dranevex.car.ecology.imginput.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import cn.com.dranevex.car.ecology.R;

public class ImgCredit extends LinearLayout {

    public ImgCredit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_img_credit, this);
        initView();
    }

    public final void initView() {
    }

}
