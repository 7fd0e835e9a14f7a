/*
 * Contract for an object that takes bounds and draws onto a canvas with a paint and bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface CanvasRenderer {

    void setBounds(Rect bounds);

    void draw(Canvas canvas, Paint paint, Bitmap bitmap);

}
