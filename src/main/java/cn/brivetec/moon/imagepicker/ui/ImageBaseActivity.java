package cn.brivetec.moon.imagepicker.ui;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.com.dranevex.car.ecology.R;

/**
 * Base of the picker's pages: after setContentView it holds the page's toolbar and its centre
 * and right titles, where the layout has them.
 */
public class ImageBaseActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView toolbarCenterTitle;
    public TextView toolbarRightTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        toolbarCenterTitle = findViewById(R.id.toolbarCenterTitle);
        toolbarRightTitle = findViewById(R.id.toolbarRightTitle);
    }
}
