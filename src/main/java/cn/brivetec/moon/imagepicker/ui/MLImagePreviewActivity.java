/*
 * Browses a list of images passed in the launching intent in a full-screen pager, with a check
 * control that adds the current image to, or removes it from, the picker's shared selection list.
 * onCreate reads the list, the start index and the preview-only flag, then calls initViews to bind
 * widgets and click handlers and initPager to wire the pager and thumbnail strip; initPager must
 * come second because it uses views found in initViews. The position field tracks the visible page
 * and is read by the check handler. Each toggle refreshes the thumbnail adapter, which shows the
 * same selection list.
 */
package cn.brivetec.moon.imagepicker.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivetec.moon.imagepicker.R;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.view.photoview.HackyViewPager;
import cn.brivetec.moon.imagepicker.view.photoview.PhotoView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePicker;
import unnamed.ThumbnailAdapter;

public class MLImagePreviewActivity extends ImageBaseActivity {
    public static final String TAG = MLImagePreviewActivity.class.getSimpleName();

    public Toolbar toolbar;

    public HackyViewPager viewPager;

    public RecyclerView thumbList;
    public ThumbnailAdapter thumbAdapter;

    public TextView confirmText;
    public CheckBox checkBox;
    public LinearLayout checkContainer;
    public RelativeLayout bottomBar;

    /**
     * Display size in pixels, used as the decode target for preview pages when no preview size is
     * configured.
     */
    public int screenWidth, screenHeight;

    /**
     * Images shown by the pager, in page order; onCreate replaces it with the intent's list, and
     * it is indexed both by position and by the pager callbacks.
     */
    public ArrayList<IImageBean> images = new ArrayList<>();

    /**
     * current photo index,default is zero
     */
    public int position = 0;

    //only preview?
    public boolean onlyPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepicker_image_preview);
        // Intent keys: "result_img_list" supplies the images, "position" the starting page (0 if
        // absent), and "is_only_preview" hides the selection controls (false if absent).
        images = getIntent().getParcelableArrayListExtra("result_img_list");
        position = getIntent().getIntExtra("position", 0);
        onlyPreview = getIntent().getBooleanExtra("is_only_preview", false);

        screenHeight = getDisplayHeight(this);
        screenWidth = getDisplayWidth(this);

        initViews();

        initPager();
    }

    public final void initViews() {

        toolbar = findViewById(R.id.toolbar);
        // Title is a one-based page counter, so index 2 of 5 images gives "3/5"; an empty list
        // falls back to a generic preview title.
        if (images.size() > 0) {
            toolbar.setTitle((position + 1) + "/" + images.size());
        } else {
            toolbar.setTitle(getString(R.string.pic_preview));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        bottomBar = findViewById(R.id.bottom_bar);
        // Bottom bar takes its color from the photo config's toolbar color so both bars match.
        bottomBar.setBackgroundColor(ImagePicker.getInstance().getPhotoConfig().getToolbarColor());
        confirmText = findViewById(R.id.confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm finishes only when at least one image is selected, returning result code
                // 3001 to the caller; otherwise a toast asks the user to pick an image and the
                // activity stays open.
                if (ImagePicker.getInstance().getSelectedImages().size() > 0) {
                    setResult(3001);
                    finish();
                } else {
                    Toast.makeText(MLImagePreviewActivity.this, getString(R.string.photo_picker_select_img), Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm label shows the count and its cap: the photo config's max is used when it is
        // zero or more, otherwise the default config's max if it is positive, otherwise only the
        // count. With 2 selected and a cap of 9 the label ends in "（2/9）".
        if (ImagePicker.getInstance().getSelectedImages().size() > 0) {
            //show selected size
            int cameraSelectSize = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
            int pageSelectSize = ImagePicker.getInstance().getSelectedImages().size();

            //if camera config size >= 0,use this max value
            if (cameraSelectSize >= 0) {
                confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "/" +
                        cameraSelectSize + "）");
            } else {
                int selectSize = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
                if (selectSize > 0) {
                    confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "/" +
                            selectSize + "）");
                } else {
                    confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "）");
                }
            }
        } else {
            confirmText.setText(getString(R.string.photo_picker_confirm));
        }
        viewPager = findViewById(R.id.viewPager);
        thumbList = findViewById(R.id.thumbList);
        checkContainer = findViewById(R.id.checkContainer);
        checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //check if selected photo size > limit
                if (!checkBox.isChecked()) {

                    int cameraSelectSize = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
                    int pageSelectSize = ImagePicker.getInstance().getSelectedImages().size();
                    if (cameraSelectSize >= 0) {
                        if (pageSelectSize >= cameraSelectSize) {
                            Toast.makeText(MLImagePreviewActivity.this, getString(R.string.pic_select_size) +
                                    cameraSelectSize + getString(R.string.pic_photo_number), Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                    } else {
                        int selectSize = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
                        if (selectSize > 0 && pageSelectSize >= selectSize) {
                            Toast.makeText(MLImagePreviewActivity.this, getString(R.string.pic_select_size) +
                                    selectSize + getString(R.string.pic_photo_number), Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                    }

                }
                // A checked box means the current image is already in the shared selection, so it
                // is removed; otherwise it is appended. position is the page last reported by
                // onPageSelected, or the start index.
                if (checkBox.isChecked()) {
                    ImagePicker.getInstance().getSelectedImages().remove(images.get(position));
                    checkBox.setChecked(false);
                } else {
                    ((List) ImagePicker.getInstance().getSelectedImages()).add(images.get(position));
                    checkBox.setChecked(true);
                }
                Log.e(TAG, "current imgUrl:" + images.get(position).getImgPath());
                // After the change, the label is rebuilt with the same cap rules and the thumbnail
                // strip is shown while anything is selected, or hidden once the selection becomes
                // empty.
                if (ImagePicker.getInstance().getSelectedImages().size() > 0) {
                    int cameraSelectSize = ImagePicker.getInstance().getPhotoConfig().getPhotoMaxSize();
                    int pageSelectSize = ImagePicker.getInstance().getSelectedImages().size();
                    if (cameraSelectSize >= 0) {
                        confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "/" +
                                cameraSelectSize + "）");
                    } else {
                        int selectSize = ImagePicker.getInstance().getDefaultConfig().getPhotoMaxSize();
                        if (selectSize > 0) {
                            confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "/" +
                                    selectSize + "）");
                        } else {
                            confirmText.setText(getString(R.string.photo_picker_confirm) + "（" + pageSelectSize + "）");
                        }
                    }
                    if (!thumbList.isShown()) {
                        thumbList.setVisibility(View.VISIBLE);
                    }
                } else {
                    confirmText.setText(getString(R.string.photo_picker_confirm));
                    thumbList.setVisibility(View.GONE);
                }

                // Thumbnail adapter was given the shared selection list, so notifying it redraws
                // added or removed thumbnails.
                thumbAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // checkBox is found after the container listener is installed; this works because the
        // listener reads it only on click, after initViews has returned.
        checkBox = findViewById(R.id.checkBox);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbList.setLayoutManager(linearLayoutManager);

        //if is only preview ,need to hide bottom bar
        if (onlyPreview) {
            confirmText.setVisibility(View.GONE);
            findViewById(R.id.bottomContainer).setVisibility(View.GONE);
            viewPager.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * init pager
     */
    public final void initPager() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //is already selected
        if (ImagePicker.getInstance().getSelectedImages().contains(images.get(position))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Thumbnail strip is built over the picker's selection list, the same list the check
        // handler edits.
        thumbAdapter = new ThumbnailAdapter(this, ImagePicker.getInstance().getSelectedImages());
        thumbList.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(new ThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, IImageBean entity, int position) {
                // Tapping a thumbnail jumps without animation to that image's page when it is in
                // this preview's list; a selected image outside the list sends the pager to page 0
                // and clears the highlight. When the page actually changes, onPageSelected then
                // updates position, the title and the check state.
                if (images.contains(entity)) {
                    viewPager.setCurrentItem(images.indexOf(entity), false);
                    thumbAdapter.notifyDataSetChanged();
                } else {
                    viewPager.setCurrentItem(0, false);
                    thumbAdapter.setSelectedImage(null);
                }
            }
        });

        //show thumbList
        if (ImagePicker.getInstance().getSelectedImages().size() > 0) {
            thumbList.setVisibility(View.VISIBLE);
        } else {
            thumbList.setVisibility(View.GONE);
        }

        // Adapter is set before setCurrentItem so the start index is valid. The page listener is
        // added afterwards, so the initial jump does not reach onPageSelected, which is why the
        // start page's highlight is set explicitly at the end of this method.
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setCurrentItem(position);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page change updates the counter title, syncs the check box with the
                // selection, stores the new index in position for the check handler, and moves the
                // thumbnail highlight.
                toolbar.setTitle((i + 1) + "/" + images.size());
                if (ImagePicker.getInstance().getSelectedImages().contains(images.get(i))) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                position = i;
                thumbAdapter.setSelectedImage(images.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        thumbAdapter.setSelectedImage(images.get(position));
    }


    /**
     * Reads the default display's height in pixels from its metrics; a null context yields a fixed
     * 1920.
     */
    public final int getDisplayHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.heightPixels;
        }
        return 1920;
    }

    /**
     * Same as getDisplayHeight but for width, with a fixed 1080 for a null context.
     */
    public final int getDisplayWidth(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.widthPixels;
        }
        return 1080;
    }

    /**
     * One page per entry in images. Each page's inflated view is itself the key object returned by
     * instantiateItem, so isViewFromObject compares by identity and destroyItem removes that view
     * directly.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container by hand below, as
            // PagerAdapter expects.
            View view = LayoutInflater.from(MLImagePreviewActivity.this).inflate(R.layout.item_imagepicker_image_pager, null);
            final PhotoView imageView = view.findViewById(R.id.iv_pager);

            // Decode size is the preview config's width and height when both are positive,
            // otherwise the screen size read in onCreate; a configured 0x0, for example, falls
            // back to the full screen dimensions.
            int outPutWidth = ImagePicker.getInstance().imagePreviewConfig.getPreviewWidth();
            int outPutHeight = ImagePicker.getInstance().imagePreviewConfig.getPreviewHeight();

            if (outPutWidth > 0 && outPutHeight > 0) {
                ImagePicker.getInstance().getImageLoader().loadPreviewPhoto(MLImagePreviewActivity.this, images.get(position).getImgPath(), imageView, outPutWidth, outPutHeight);
            } else {
                ImagePicker.getInstance().getImageLoader().loadPreviewPhoto(MLImagePreviewActivity.this, images.get(position).getImgPath(), imageView, screenWidth, screenHeight);
            }

            ImageView gifTag = view.findViewById(R.id.item_iv_gif);
            // GIF marker is always hidden in this preview.
            gifTag.setVisibility(View.GONE);

            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
