package cn.brivetec.moon.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a picture fitted in the view with a focus frame (a rectangle or a circle) of the given size
 * in its middle, and saves the part of the picture under the frame.
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private int focusWidth = 250;
    private int focusHeight = 250;
    private Style focusStyle = Style.RECTANGLE;
    private OnBitmapSaveCompleteListener listener;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
        invalidate();
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
        invalidate();
    }

    public void setFocusStyle(Style focusStyle) {
        this.focusStyle = focusStyle;
        invalidate();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    /** The bitmap turned by degrees (the same bitmap when there is nothing to turn). */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The focus frame in view coordinates, centred. */
    private RectF focusRect() {
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        return new RectF(left, top, left + focusWidth, top + focusHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF focus = focusRect();
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (focusStyle == Style.CIRCLE) {
            shade.addCircle(focus.centerX(), focus.centerY(), Math.min(focusWidth, focusHeight) / 2f, Path.Direction.CCW);
        } else {
            shade.addRect(focus, Path.Direction.CCW);
        }
        canvas.drawPath(shade, shadePaint);
        if (focusStyle == Style.CIRCLE) {
            canvas.drawCircle(focus.centerX(), focus.centerY(), Math.min(focusWidth, focusHeight) / 2f, framePaint);
        } else {
            canvas.drawRect(focus, framePaint);
        }
    }

    /**
     * Saves what lies under the focus frame, scaled to expectWidth by exceptHeight, as a new file in
     * folder: a JPEG, or with a circle frame and isSaveRectangle false a PNG of the circle alone.
     * The listener is told on the main thread.
     */
    public void saveBitmapToFile(final File folder, final int expectWidth, final int exceptHeight, final boolean isSaveRectangle) {
        final Bitmap cropped = cropFocus();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean circle = focusStyle == Style.CIRCLE && !isSaveRectangle;
                final File file = new File(folder, "IMG_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
                boolean saved = false;
                if (cropped != null) {
                    Bitmap out = Bitmap.createScaledBitmap(cropped, expectWidth, exceptHeight, true);
                    if (circle) out = toCircle(out);
                    folder.mkdirs();
                    try (OutputStream stream = new FileOutputStream(file)) {
                        saved = out.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
                    } catch (IOException e) {
                        saved = false;
                    }
                }
                final boolean success = saved;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (success) {
                            listener.onBitmapSaveSuccess(file);
                        } else {
                            listener.onBitmapSaveError(file);
                        }
                    }
                });
            }
        }).start();
    }

    /** The part of the shown bitmap under the focus frame, or null when nothing is shown. */
    private Bitmap cropFocus() {
        if (!(getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return null;
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null) return null;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF focus = focusRect();
        focus.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(focus);
        int left = Math.max(0, (int) focus.left);
        int top = Math.max(0, (int) focus.top);
        int right = Math.min(bitmap.getWidth(), (int) focus.right);
        int bottom = Math.min(bitmap.getHeight(), (int) focus.bottom);
        if (right <= left || bottom <= top) return null;
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static Bitmap toCircle(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(source.getWidth(), source.getHeight()) / 2f;
        new Canvas(out).drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, radius, paint);
        return out;
    }
}
