/*
 * Shows a grid of image tiles in a RecyclerView, three per row, optionally preceded by an add tile
 * at position 0. The constructor measures the screen and stores one shared item size in static
 * fields that every bind reuses. Binding reads each image's tag map to show upload progress,
 * failure or completion, and wires the delete control to ImageDeleteListener with the tag's
 * "imgKey". Tapping an image opens a preview of the whole list at that image's index, and tapping
 * the add tile calls AddPicListener. Callers push new data through setImages or refreshItem, which
 * maps an image index to its adapter position.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean;
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; when showAddButton is true, the image at index i sits at adapter position
     * i + 1.
     */
    public List<IImageBean> images;

    /**
     * When true, adds the leading add tile and allows delete controls; when false, every image
     * tile is read-only.
     */
    public boolean showAddButton = true;

    public Context context;

    public AddPicListener addListener;

    public ImageDeleteListener deleteListener;

    /**
     * Static, so these are shared by every adapter instance, and each constructor call overwrites
     * them with values measured from its own context.
     */
    public static int screenWidth;
    public static RelativeLayout.LayoutParams itemLayoutParams;
    public static int dpUnit;

    public String title = "";

    private static final int TYPE_ITEM = 3000;
    /**
     * Works out to 2000, which keeps it distinct from TYPE_ITEM.
     */
    private static final int TYPE_ADD = TYPE_ITEM - 1000;

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;

        public MNPickerView picker;

        public ImageViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            picker = (MNPickerView) itemView.findViewById(R.id.picker_item);
        }

    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;

        public AddViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout_add);
            MNPickerView picker = (MNPickerView) itemView.findViewById(R.id.picker_add);
        }

    }

    public void setAddListener(AddPicListener addListener) {
        this.addListener = addListener;
    }

    public void setDeleteListener(ImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public ImagePickerAdapter(Context context, ArrayList<IImageBean> images, boolean showAddButton, String title) {
        this.showAddButton = showAddButton;
        this.context = context;
        this.title = title;
        this.images = images;
        screenWidth = getScreenWidth(context);
        dpUnit = (int) dpToPx(context, 1);
        // Tile width is a third of the screen less 48dp, and height keeps a 97:109 ratio; e.g.
        // 1080px at density 2.75 gives dpUnit 3, width (1080 - 144) / 3 = 312 and height 312 * 97
        // / 109 = 277 after integer division.
        itemLayoutParams = new RelativeLayout.LayoutParams((screenWidth - dpUnit * 48) / 3, ((screenWidth - dpUnit * 48) / 3) * 97 / 109);
        // In that example the top margin is (int) (3 * 0.9) = 2px.
        itemLayoutParams.setMargins(0, (int) (dpUnit * 0.9), 0, 0);
    }

    @Override
    public int getItemCount() {
        // An empty list with the add button still yields one tile.
        return showAddButton ? images.size() + 1 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add tile, and only while showAddButton is true.
        if (showAddButton && position == 0) {
            return TYPE_ADD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            // Subtracts the add slot, so adapter position 1 reads images[0] when the add tile is
            // shown.
            final IImageBean image = images.get(showAddButton ? position-1 : position);
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // All three columns get the same 7.5dp top and bottom padding and the shared layout
            // params; with dpUnit 3 the padding is (int) 22.5 = 22px.
            switch (position % 3) {
                case 0:
                    imageHolder.layout.setPadding(0, (int) (dpUnit * 7.5), 0, (int) (dpUnit * 7.5));
                    imageHolder.layout.setLayoutParams(itemLayoutParams);
                    break;
                case 1:
                    imageHolder.layout.setPadding(0, (int) (dpUnit * 7.5), 0, (int) (dpUnit * 7.5));
                    imageHolder.layout.setLayoutParams(itemLayoutParams);
                    break;
                case 2:
                    imageHolder.layout.setPadding(0, (int) (dpUnit * 7.5), 0, (int) (dpUnit * 7.5));
                    imageHolder.layout.setLayoutParams(itemLayoutParams);
                    break;
            }
            int mPhotoWidth = (screenWidth / 3);

            ImagePicker.getInstance().getImageLoader().loadPhoto(context, image.getUrl(), imageHolder.picker, 218,164);

            // Without the add button, tiles show no delete control and cannot be operated.
            if (!showAddButton) {
                imageHolder.picker.setCancel(true);
                imageHolder.picker.setHasCancel(false);
                imageHolder.picker.setCanOperate(false);
            }
            else {
                // A null or empty URL also leaves the tile without a delete control.
                if (image.getUrl() == null || image.getUrl().equals("")) {
                    imageHolder.picker.setCancel(true);
                    imageHolder.picker.setHasCancel(false);
                    imageHolder.picker.setCanOperate(false);
                }
                else {
                    imageHolder.picker.setCancel(true);
                    imageHolder.picker.setHasCancel(true);
                    imageHolder.picker.setCanOperate(true);
                    imageHolder.picker.setOnOperateListener(new MNPickerView.OnOperateListener() {
                        @Override
                        public void OnStatusListener() {
                            // Assumes the tag is a HashMap holding "imgKey"; with a null tag the
                            // delete control does nothing.
                            HashMap map = (HashMap) image.getTag();
                            if (deleteListener != null && map != null) {
                                deleteListener.delBindListener((String) map.get("imgKey"));
                            }
                        }
                    });
                }
                // The tag must be a HashMap whose "progress" entry is an Integer, since it is
                // unboxed; 100 means done, -1 means failed, and any other value is shown as a
                // percentage under a translucent shade.
                if (image.getTag() != null) {
                    imageHolder.picker.setShadeColor(Color.parseColor("#77000000"));
                    final HashMap map = (HashMap) image.getTag();
                    if ((Integer) map.get("progress") == 100) {
                        imageHolder.picker.setHintText("");
                        imageHolder.picker.setShadeColor(0);
                        imageHolder.picker.setCancel(true);
                        // On completion the delete control is enabled again, replacing any
                        // listener set above with one bound to this map.
                        imageHolder.picker.setHasCancel(true);
                        imageHolder.picker.setCanOperate(true);
                        imageHolder.picker.setOnOperateListener(new MNPickerView.OnOperateListener() {
                            @Override
                            public void OnStatusListener() {
                                if (deleteListener != null) {
                                    deleteListener.delBindListener((String) map.get("imgKey"));
                                }
                            }
                        });
                    }
                    else if ((Integer) map.get("progress") == -1) {
                        imageHolder.picker.setHintText("上传\n失败");
                    }
                    else {
                        imageHolder.picker.setHintText("上传中\n" + map.get("progress") + "%");
                    }
                }
                else {
                    // Holders are recycled, so shade and hint are cleared explicitly when there is
                    // no tag; otherwise a previous image's progress would stay visible.
                    imageHolder.picker.setShadeColor(0);
                    imageHolder.picker.setHintText("");
                }
            }
            // Builds a fresh list of title beans copied from every image, each carrying this
            // adapter's title and the image URL as its path, then opens the preview at the tapped
            // image's index; context must be an Activity for the cast to succeed.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    List<IImageTitleBean> mImageItems = new ArrayList<IImageTitleBean>();
                    for (int i = 0; i < images.size(); i++) {
                        PickerTitleBean bean = new PickerTitleBean();
                        bean.setTitle(title);
                        bean.cloneFromImageBean(images.get(i));

                        bean.setImgPath(images.get(i).getUrl());
                        mImageItems.add(bean);
                    }
                    ImagePicker.getInstance().openPreview((Activity)context, new ArrayList<IImageBean>(mImageItems), showAddButton ? position-1 : position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        else if (holder instanceof AddViewHolder) {
            final AddViewHolder addHolder = (AddViewHolder) holder;
            // The add tile gets 1dp of right padding and the same size as the image tiles.
            addHolder.layout.setPadding(0, 0, dpUnit * 1, 0);
            addHolder.layout.setLayoutParams(itemLayoutParams);
            addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.picAddListener();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unrecognised view type falls through to an image holder below.
        switch (viewType) {
            case TYPE_ITEM:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker_grid, parent, false));
            case TYPE_ADD:
                return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker_grid_btn, parent, false));
            default:

        }
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker_grid, parent, false));
    }

    public void setImages(List<IImageBean> images) {
        // Replaces the list reference and rebinds every tile.
        this.images = images;
        this.notifyDataSetChanged();
    }

    //刷新单个item
    public void refreshItem(int position){
        // Converts an image index to an adapter position; e.g. index 2 becomes position 3 when the
        // add tile is shown.
        notifyItemChanged(showAddButton ? position+1 : position);
    }

    //获取屏幕宽度
    public final int getScreenWidth(Context context) {
        // Reads the default display's width in pixels; a null context returns 1080 instead.
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
        return 1080;
    }

    public final float dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel once the caller casts to int; e.g. 1dp at density
        // 2.75 gives 3.25, cast to 3.
        return (dp * scale + 0.5f);
    }

    /**
     * Called when the add tile is tapped; with no listener set the tap is only tracked.
     */
    public interface AddPicListener {
        void picAddListener();
    }

    /**
     * Receives the "imgKey" value from the tapped image's tag map.
     */
    public interface ImageDeleteListener {
        void delBindListener(String imgKey);
    }

}
