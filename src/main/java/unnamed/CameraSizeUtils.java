/*
 * Converts camera parameter lists into the app's own value types, turning int pairs into IntPoint
 * and Camera.Size entries into Size sorted by area, largest first. Null entries are skipped, not
 * mapped.
 */
package unnamed;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeUtils {

    /**
     * A null list yields an immutable empty list. Arrays with fewer than two elements are dropped,
     * and elements past the second are ignored.
     */
    public static List<IntPoint> toPointList(List<int[]> array) {
        if (array == null) {
            return Collections.emptyList();
        }
        List<IntPoint> points = new ArrayList<>();
        for (int[] point : array) {
            if (point == null || point.length < 2) continue;
            points.add(new IntPoint(point[0], point[1]));
        }
        return points;
    }

    public static List<Size> sortSizes(List<Camera.Size> cameraSizes) {
        List<Size> sizes = new ArrayList<>();
        if (cameraSizes != null && cameraSizes.size() > 0) {
            for (Camera.Size size : cameraSizes) {
                if (size != null) {
                    sizes.add(toCameraSize(size));
                }
            }
        }
        // Subtracting a's area from b's sorts in descending order, so the largest preview or
        // picture size is at index 0; an empty list is returned empty.
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                // Larger sizes first.
                return b.area() - a.area();
            }
        });
        return sizes;
    }

    /**
     * Returns null for null input; sortSizes filters out nulls before calling.
     */
    public static Size toCameraSize(Camera.Size cameraSize) {
        if (cameraSize == null) {
            return null;
        }
        return new Size(cameraSize.width, cameraSize.height);
    }
}
