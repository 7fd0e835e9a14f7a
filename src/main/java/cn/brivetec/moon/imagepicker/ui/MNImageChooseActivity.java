/*
 * Shows a four-column grid of chosen images, with a title that counts them, and hands the list
 * back to the caller. onCreate reads the list from the launching intent. When that list is empty,
 * it opens the picker at once under request code 100, and onActivityResult replaces the list with
 * the picker's result. The imageBeans field feeds both the adapter and the count text. It is
 * returned under "result_img_list" with RESULT_OK on back press and on the toolbar's navigation
 * click. initViews must run before setUpList, because setUpList writes to the views that initViews
 * finds.
 */
package cn.brivetec.moon.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.R;
import cn.brivetec.moon.imagepicker.ibean.IImageBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageAdapter;
import unnamed.ImagePicker;

public class MNImageChooseActivity extends ImageBaseActivity {

    public List<IImageBean> imageBeans = new ArrayList<>();
    public RecyclerView recyclerView;
    public ImageAdapter adapter;
    public TextView titleCountView;
    public String title;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picker started in onCreate with request code 100
        // updates the list; any other result leaves it as it was.
        if (resultCode == RESULT_OK && requestCode == 100) {
            imageBeans = data.getParcelableArrayListExtra("result_img_list");
            adapter.setData(imageBeans);
            int maxCount = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
            // Uses the same limit lookup as setUpList, recomputed for the size of the new list.
            if (maxCount >= 0) {
                titleCountView.setText(title + " " + imageBeans.size() + "/" + maxCount);
            } else {
                maxCount = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
                if (maxCount > 0) {
                    titleCountView.setText(title + " " + imageBeans.size() + "/" + maxCount);
                } else {
                    titleCountView.setText(title + " " + imageBeans.size());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back counts as confirming: the current list goes back as a successful result before the
        // activity closes.
        intent.putParcelableArrayListExtra("result_img_list", (ArrayList<? extends Parcelable>) imageBeans);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_choose);
        imageBeans = getIntent().getParcelableArrayListExtra("imageBeanList");

        // An empty list means nothing has been chosen yet, so the picker opens straight away
        // instead of showing an empty grid; the title and views are still set up below.
        if (imageBeans.size() == 0) {
            ImagePicker.getInstance().startImageChoose(this, imageBeans, 100);
        }
        title = getIntent().getStringExtra("title");
        initViews();
        setUpList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached in onResume, after initViews has assigned the toolbar in
        // onCreate; like back press, it returns the list with RESULT_OK and then records the click
        // for analytics.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result_img_list", (ArrayList<? extends Parcelable>) imageBeans);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void setUpList() {
        // The limit comes from the photo config first, where zero still counts as a limit, and
        // then from the default config, where only a positive value does. With title "Photos", 3
        // images and a limit of 9, the text reads "Photos 3/9"; with no limit from either config,
        // it reads "Photos 3".
        int maxCount = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
        if (maxCount >= 0) {
            titleCountView.setText(title + " " + imageBeans.size() + "/" + maxCount);
        } else {
            maxCount = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
            if (maxCount > 0) {
                titleCountView.setText(title + " " + imageBeans.size() + "/" + maxCount);
            } else {
                titleCountView.setText(title + " " + imageBeans.size());
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter = new ImageAdapter(this, imageBeans);
        recyclerView.setAdapter(adapter);
        // After each item click, the count text is rebuilt from the current size of imageBeans
        // with the same limit lookup.
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IImageBean imageBean, int position) {
                int size = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
                if (size >= 0) {
                    titleCountView.setText(title + " " + imageBeans.size() + "/" + size);
                } else {
                    size = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
                    if (size > 0) {
                        titleCountView.setText(title + " " + imageBeans.size() + "/" + size);
                    } else {
                        titleCountView.setText(title + " " + imageBeans.size());
                    }
                }
            }
        });
    }

    public final void initViews() {
        toolbar = findViewById(R.id.image_choose_toolbar);
        // A single space keeps the toolbar's own title blank, leaving titleCountView to show the
        // title and count.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_image_choose_back);
        titleCountView = findViewById(R.id.title_tv);
        TextView tv_finish = findViewById(R.id.tv_finish); //完成按钮
        recyclerView = findViewById(R.id.image_list_rv);
    }
}
