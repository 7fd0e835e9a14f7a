package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.view.MNPickerView;

import java.util.List;

/**
 * The preview's strip of the chosen images; the one shown in the pager is framed.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, IImageBean entity, int position);
    }

    private final Context context;
    /**
     * Held as given; the adapter must be notified after the list changes.
     */
    private final List<IImageBean> images;
    private IImageBean selectedImage;
    private OnItemClickListener onItemClickListener;

    public ThumbnailAdapter(Context context, List<IImageBean> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedImage(IImageBean selectedImage) {
        this.selectedImage = selectedImage;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A 60dp square: at density 2 that is 120 px, with 12 px (size / 10) left and top margins.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        MNPickerView view = new MNPickerView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 10, size / 10, 0, 0);
        view.setLayoutParams(params);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        final IImageBean image = images.get(position);
        // Read back from the params set in onCreateViewHolder, so the image loads at the cell's
        // size.
        final int size = holder.itemView.getLayoutParams().width;
        ImagePicker.getInstance().getImageLoader().loadPhoto(context, image.getImgPath(), holder.picker, size, size);
        // Four raw pixels of padding leave a border where the background shows the frame.
        holder.itemView.setPadding(4, 4, 4, 4);
        // equals decides the frame; with no selected image, no cell is framed.
        holder.itemView.setBackgroundColor(image.equals(selectedImage) ? Color.parseColor("#4CAF50") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectedImage calls notifyDataSetChanged, so every cell is rebound and the
                // old frame goes.
                setSelectedImage(image);
                if (onItemClickListener != null) {
                    // indexOf is taken at click time and gives the first equal image's position,
                    // -1 once it is gone.
                    onItemClickListener.onItemClick(v, image, images.indexOf(image));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final MNPickerView picker;

        ThumbHolder(MNPickerView itemView) {
            super(itemView);
            picker = itemView;
        }
    }
}
