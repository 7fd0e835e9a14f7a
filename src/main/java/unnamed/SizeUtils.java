/*
 * Scales a size into a container while keeping its aspect ratio. Both methods first scale to the
 * container's width and then switch to the container's height when the result does not cover or
 * fit.
 */
package unnamed;

public class SizeUtils {

    // 按容器宽度等比缩放；高度不足容器高度时改按容器高度缩放
    public static final Size findCoverSize(Size sizeToFit, Size container) {
        int containerWidth = container.width;
        float scale = (float) sizeToFit.width / containerWidth;
        int scaledHeight = (int) (sizeToFit.height / scale);
        int containerHeight = container.height;
        if (scaledHeight >= containerHeight) {
            return new Size(containerWidth, scaledHeight);
        }
        // Example: 1920x1080 into 1000x1000 scales by 1.92 to height 562, which is less than 1000,
        // so the result is 1779x1000 (1000 / 0.562, truncated).
        return new Size((int) (containerWidth / ((float) scaledHeight / containerHeight)), containerHeight);
    }

    // 按容器宽度等比缩放；高度超出容器高度时改按容器高度缩放
    public static final Size findFitSize(Size sizeToFit, Size container) {
        int containerWidth = container.width;
        float scale = (float) sizeToFit.width / containerWidth;
        int scaledHeight = (int) (sizeToFit.height / scale);
        int containerHeight = container.height;
        if (scaledHeight <= containerHeight) {
            return new Size(containerWidth, scaledHeight);
        }
        // Example: 1080x1920 into 1000x1000 scales by 1.08 to height 1777, which is more than
        // 1000, so the result is 562x1000.
        return new Size((int) (containerWidth / ((float) scaledHeight / containerHeight)), containerHeight);
    }
}
