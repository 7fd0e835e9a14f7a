package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;

import java.util.List;

/**
 * Square cells of the chosen images, four to a row. A cell's badge removes its image from the
 * list the adapter was given, and the listener hears of the removed image and its position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(IImageBean imageBean, int position);
    }

    private final Context context;
    private List<IImageBean> images;
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context, List<IImageBean> images) {
        this.context = context;
        this.images = images;
    }

    public void setData(List<IImageBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MNPickerView picker = new MNPickerView(context);
        // A quarter of the screen width, so four cells fill a row only when the list spans the
        // full width without spacing.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        picker.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(picker);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final IImageBean image = images.get(position);
        // The same size as the cell, so the loader need not decode any larger than shown.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        ImagePicker.getInstance().getImageLoader().loadPhoto(context, image.getImgPath(), holder.picker, size, size);
        holder.picker.setHasCancel(true);
        holder.picker.setCancel(true);
        holder.picker.setCanOperate(true);
        holder.picker.setOnOperateListener(new MNPickerView.OnOperateListener() {
            @Override
            public void OnStatusListener() {
                // Read at tap time rather than the bound position, since earlier removals shift
                // positions; -1 means the holder is already leaving.
                int index = holder.getAdapterPosition();
                if (index < 0) return;
                // Removes from the caller's own list, so anyone holding that list sees the
                // removal.
                images.remove(index);
                notifyItemRemoved(index);
                if (onItemClickListener != null) {
                    // image is the bean bound here, and index its position before removal.
                    onItemClickListener.onItemClick(image, index);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final MNPickerView picker;

        Holder(MNPickerView picker) {
            super(picker);
            this.picker = picker;
        }
    }
}
