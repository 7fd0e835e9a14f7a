/*
 * Binds a list of PickerTitleBean entries to RecyclerView rows inflated from one layout. Each row
 * shows the entry's title and its image, loaded as an itemSize square with rounded corners through
 * the ImagePicker singleton's loader. The row is highlighted when it equals selectedTitle, and it
 * shows a delete button when the entry has an image path. Row clicks and deletes are passed out
 * through the optional ItemClickListener and SelectListener. setTitles and setSelectedTitle
 * replace state and rebind every row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean;
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;
import cn.com.dranevex.car.ecology.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public static final String TAG = "y1";
    public Context context;
    /**
     * Static, so it is shared by every instance and is recomputed by each constructor call, using
     * that call's screen density.
     */
    public static int itemSize;
    public List<PickerTitleBean> titles;
    public PickerTitleBean selectedTitle = null;
    public ItemClickListener itemClickListener;
    public SelectListener selectListener;
    public PhotoConfig photoConfig;
    /**
     * Drives two things at once: whether the title text is visible, and which branch the delete
     * button takes.
     */
    public Boolean showCount ;

    @Override
    public int getItemCount() {
        // titles must be non-null here and in onBindViewHolder.
        return titles.size();
    }

    public FolderAdapter(Context context, List<PickerTitleBean> titles, boolean showSelectedCount) {
        this.context = context;
        this.titles = titles;
        this.showCount = showSelectedCount;
        // At density 2, dpToPx(60) gives 120.5, which the int cast truncates to 120 pixels.
        itemSize = (int) dpToPx(context, 60);
        photoConfig = new PhotoConfig();
        // Corner radius is kept as a float, so at density 3 it is 18.5 pixels with no truncation.
        photoConfig.setRadius(dpToPx(context, 6));
    }


    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ppwindow_folders_item_view, parent, false);
        return new FolderHolder(view);
    }

    public void setSelectedTitle(PickerTitleBean title) {
        selectedTitle = title;
        // A full rebind is needed so the previously highlighted row also loses its background.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setTitles(List<PickerTitleBean> titles) {
        this.titles = titles;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, final int position) {

        final PickerTitleBean title = titles.get(position);
        // TextUtils.isEmpty covers both null and "". Setting "" explicitly stops a recycled row
        // from showing the previous entry's title.
        if (!TextUtils.isEmpty(title.getTitle())) {
            holder.titleView.setText(title.getTitle());
        } else {
            holder.titleView.setText("");
        }

        ImagePicker.getInstance().getImageLoader().loadPhoto(context, title.getImgPath(), photoConfig, holder.picker, itemSize, itemSize);
        // Relies on PickerTitleBean.equals. While selectedTitle is null, no row is highlighted.
        if (title.equals(selectedTitle)) {
            holder.container.setBackgroundResource(R.drawable.ppwindow_folder_selected_item_bg);
        } else {
            holder.container.setBackgroundResource(R.drawable.anim_corner_shape);
        }

        holder.titleView.setVisibility(showCount ? View.VISIBLE : View.GONE);

        //删除操作
        holder.deleteButton.setVisibility(View.INVISIBLE);
        // Only entries with a non-empty image path get a visible delete button and a freshly bound
        // click handler.
        if (TextUtils.isEmpty(title.getImgPath())) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With counts shown, the entry is cleared in place by copying a fresh
                    // ImageBean into it, and that emptied bean is reported. Otherwise the bean is
                    // removed from the picker's shared selected-images list and null is reported.
                    if (showCount) {
                        title.cloneFromImageBean(new ImageBean());
                        if (selectListener != null) {
                            // position is the index captured at bind time, not a value re-read
                            // when the click happens.
                            selectListener.onSelect(title.getImageBean(), position);
                        }
                    } else {
                        ImagePicker.getInstance().getSelectedImages().remove(title.getImageBean());
                        if (selectListener != null) {
                            selectListener.onSelect(null, position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, title, position);
                    // Logging happens only when a listener is set.
                    Log.e(TAG, title.toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final float dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The + 0.5f rounds to nearest once a caller casts to int. For 60 dp at density 2.625 this
        // is 158.0, cast to 158.
        return dp * scale + 0.5f;
    }


    public interface ItemClickListener {
        void onItemClick(View view, PickerTitleBean title, int index);
    }

    public interface SelectListener {
        void onSelect(ImageBean item, int position);
    }


    /**
     * Looks up the four row views once per inflated row. The casts require the layout ids to have
     * exactly these view types.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {

        public MNPickerView picker;
        public TextView titleView;
        public ImageView deleteButton;
        public RelativeLayout container;

        public FolderHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            picker = (MNPickerView) itemView.findViewById(R.id.ppwindow_folder_picker);
            titleView = (TextView) itemView.findViewById(R.id.ppwindow_folder_title);
            deleteButton = (ImageView) itemView.findViewById(R.id.ppwindow_folder_delete);
        }
    }
}
