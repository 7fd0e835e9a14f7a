/*
 * Draws a corner as one straight segment from (0, r) to (r·sin stopAngle, r·cos stopAngle), where
 * r is min times dis.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/** Corner treatment that cuts the corner with a straight line. */
public class ArcCornerTreatment extends CornerTreatment {

  public float arcAngle = -1f;

  @Override
  public void getCornerPath(@NonNull ShapePath shapePath, float stopAngle, float dis, float min ) {
    shapePath.reset(0, min * dis, 180, 180 - stopAngle);
    float angel = 90 - stopAngle;
    double x = Math.sin(Math.toRadians(stopAngle));
    double a = min;
    // With stopAngle 90 and r 10, x = sin 90° × 10 = 10 and y = sin 0° × 10 = 0, so the segment
    // runs from (0, 10) to (10, 0).
    x = x * a * dis;

    double y = Math.sin(Math.toRadians(angel));
    y = y * a * dis;
    shapePath.lineTo((float) x, (float) y);
  }

}
