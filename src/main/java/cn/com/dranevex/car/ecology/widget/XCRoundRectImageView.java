/*
 * Draws an image view's bitmap with rounded corners when its drawable is a BitmapDrawable, and
 * otherwise falls back to normal ImageView drawing. On every draw, onDraw builds a new masked copy
 * through toRoundBitmap and stretches it to the view's size. toRoundBitmap and onDraw share
 * mPaint, so onDraw resets it after masking to drop the transfer mode that toRoundBitmap set.
 */
package cn.com.dranevex.car.ecology.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.dranevex.car.ecology.R;

import com.brivetec.moon.sdk.base.util.DensityUtil;

public class XCRoundRectImageView extends AppCompatImageView {

    public Paint mPaint;
    /**
     * Corner radius; onDraw passes it through DensityUtil.dip2px before masking.
     */
    public int mRadius = 5;
    public Context mContext;

    public XCRoundRectImageView(Context context) {
        this(context, null);
        mContext = context;
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImage);
        // Reads index 0 of the RoundImage styleable as an int, keeping 5 when the attribute is
        // absent.
        mRadius = a.getInt(0, 5);
        a.recycle();
        mPaint = new Paint();
    }



    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with both corner radii equal to
     * radius in pixels; for example, a 100x60 bitmap with radius 10 yields a 100x60 image whose
     * four 10 px corners are transparent.
     */
    public final Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        mPaint.setAntiAlias(true);

        // Starts the target fully transparent so pixels outside the rounded shape stay transparent
        // after masking.
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(0xff424242);
        bitmap.getWidth();

        // The rounded rectangle is the mask; only its alpha matters, because SRC_IN keeps the
        // bitmap's own colors.
        canvas.drawRoundRect(rectF, radius, radius, mPaint);

        // SRC_IN keeps bitmap pixels only where the mask already has alpha, so the mask must be
        // drawn before the bitmap.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, mPaint);

        return target;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null != drawable && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap = toRoundBitmap(bitmap, DensityUtil.dip2px(mContext, mRadius));
            final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Source is the whole rounded bitmap and destination is the whole view, so the image
            // is stretched to the view bounds.
            final Rect rectDest = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN mode left by toRoundBitmap; without this the final draw would
            // blend against the view canvas instead of simply painting.
            mPaint.reset();
            canvas.drawBitmap(bitmap, rectSrc, rectDest, mPaint);
        } else {
            // Drawables that are not bitmaps, or a missing drawable, are drawn without rounding.
            super.onDraw(canvas);
        }
    }

}
