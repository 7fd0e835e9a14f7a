/*
 * Shows picked images as a four-column grid in a RecyclerView, with an optional camera tile at
 * position 0 that shifts every image index by one. The constructor fills the static sizing fields
 * that every bind reads. Each tile is a square a quarter of the screen wide. Tapping the camera
 * tile starts the image chooser with the current list. Operating an image tile removes that image
 * from the same list object the adapter was given, tells the listener, and redraws everything.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ImagePickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so each new adapter overwrites these values for every instance.
     */
    public static int screenWidth;// 屏幕的宽度
    public static int oneDp;// 1dp 对应的像素值
    public static RelativeLayout.LayoutParams itemLayoutParams;// 图片的布局参数

    /**
     * When true, getItemCount adds one slot and position 0 becomes the camera tile.
     */
    public boolean showCamera = true;// 是否显示拍摄按钮

    public List<IImageBean> images;// 数据本体
    public Context context;// 上下文对象

    public OnImageRemovedListener listener;// 操作图片的监听

    public ImagePickerAdapter2(Context context, List<IImageBean> images) {
        this.context = context;
        this.images = images;
        screenWidth = getScreenWidth(context);
        oneDp = (int) dpToPx(context, 1);
        // On a 1080 px wide screen every tile is 270 by 270 px, four to a row.
        itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);// 正方形
        // Density 3 gives oneDp 3, so the top margin is (int)(2.7) = 2 px.
        itemLayoutParams.setMargins(0, (int) (oneDp * 0.9), 0, 0);
    }

    @Override
    public int getItemCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2000 means the camera tile and 3000 means an image; onCreateViewHolder must test the
        // same two values.
        return showCamera && position == 0 ? 2000 : 3000;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            // With the camera tile shown, position 1 maps to images[0].
            final IImageBean imageBean = images.get(showCamera ? position - 1 : position);
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The column comes from the adapter position, so the camera tile counts as column 0.
            // Each pair of neighbouring tiles shares a 0.9 dp gap: 0.9+0, 0.6+0.3, 0.3+0.6, 0+0.9.
            switch (position % 4) {
                case 0:
                    imageViewHolder.container.setPadding(0, 0, (int) (oneDp * 0.9), 0);
                    imageViewHolder.container.setLayoutParams(itemLayoutParams);
                    break;
                case 1:
                    imageViewHolder.container.setPadding((int) (oneDp * 0.3), 0, (int) (oneDp * .6), 0);
                    imageViewHolder.container.setLayoutParams(itemLayoutParams);
                    break;
                case 2:
                    imageViewHolder.container.setPadding((int) (oneDp * 0.6), 0, (int) (oneDp * 0.3), 0);
                    imageViewHolder.container.setLayoutParams(itemLayoutParams);
                    break;
                case 3:
                    imageViewHolder.container.setPadding((int) (oneDp * 0.9), 0, 0, 0);
                    imageViewHolder.container.setLayoutParams(itemLayoutParams);
                    break;
            }

            // The image is loaded one dp smaller than the tile, e.g. 270 - 3 = 267 px.
            int reSize = screenWidth / 4 - (oneDp);
            ImagePicker.getInstance().getImageLoader().loadPhoto(context, imageBean.getImgPath(), imageViewHolder.picker, reSize, reSize);

            // Holders are recycled, so the picker state is reset on every bind.
            imageViewHolder.picker.setCancel(false);
            imageViewHolder.picker.setHasCancel(true);
            imageViewHolder.picker.setCanOperate(true);//可控制开关
            imageViewHolder.picker.setOnOperateListener(new MNPickerView.OnOperateListener() {
                @Override
                public void OnStatusListener() {
                    // The contains check stops a repeated callback from removing the image again
                    // or notifying the listener twice. The position passed on is the one captured
                    // when the holder was bound.
                    if (images.contains(imageBean)) {
                        images.remove(imageBean);

                        if (listener != null) {
                            listener.onImageRemoved(imageBean, position);
                        }

                        // A full refresh rebinds every tile, because removal shifts the indices
                        // and columns of all later items.
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            // Tile 0 has a 1 dp right padding instead of the 0.9 dp used in column 0 of the image
            // tiles.
            cameraViewHolder.container.setPadding(0, 0, (int) (oneDp * 1), 0);
            cameraViewHolder.container.setLayoutParams(itemLayoutParams);

            cameraViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // This cast requires the context to be an Activity; the current list and 100
                    // go to the chooser.
                    ImagePicker.getInstance().startImageChoose((Activity) context, images, 100);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any unrecognised view type falls back to an image tile.
        if (viewType == 2000) {
            View view = LayoutInflater.from(context).inflate(R.layout.picker_item_camera, viewGroup, false);
            return new CameraViewHolder(view);
        } else if (viewType == 3000) {
            // 正常的Item
            View view = LayoutInflater.from(context).inflate(R.layout.picker_item_image, viewGroup, false);
            return new ImageViewHolder(view);
        } else {
            // 默认正常的Item
            View view = LayoutInflater.from(context).inflate(R.layout.picker_item_image, viewGroup, false);
            return new ImageViewHolder(view);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public MNPickerView picker;

        public ImageViewHolder(View itemView) {
            super(itemView);

            // The container must be a RelativeLayout, because bind assigns it
            // RelativeLayout.LayoutParams.
            container = (RelativeLayout) itemView.findViewById(R.id.layoutItemPickerList);

            picker = itemView.findViewById(R.id.mnItemPickerList);
        }
    }

    public class CameraViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public CameraViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.layoutItemPickerCamera);
            MNPickerView picker = itemView.findViewById(R.id.mnItemPickerCamera);
        }
    }

    public void setListener(OnImageRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference, so later removals act on the new list.
     */
    public void setImages(List<IImageBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public final int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        } else {
            // With no context, a 1080 px width is assumed.
            return 1080;
        }
    }

    /**
     * dp转为px
     */
    public final float dpToPx(Context context, float dpValue) {
        // Adding 0.5 makes a later int cast round to nearest, e.g. density 2.75 gives 3.25 and
        // oneDp 3.
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Called after an image is removed, with the position the tile had when it was bound.
     */
    public interface OnImageRemovedListener {
        void onImageRemoved(IImageBean imageBean, int position);
    }


}
