package cn.com.dranevex.car.ecology.imginput.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Inflates its layout into itself, so this LinearLayout is the root of the inflated views.
 */
public class ImgCredit extends LinearLayout {

    public ImgCredit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493009, this);
        initView();
    }

    public final void initView() {
    }

}
