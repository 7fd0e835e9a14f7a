/*
 * Contract for an image target: its size, scale type, ID and wrapped View, plus image setters that
 * each return a boolean.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageAware2 {
	public boolean isCollected();
	public int getId();
	public int getWidth();
	public int getHeight();
	public ViewScaleType getScaleType();
	public View getWrappedView();

	public boolean setImageDrawable(Drawable drawable);

	public boolean setImageBitmap(Bitmap bitmap);
}
