/*
 * Computes a size that fits an image into a view while keeping the image's aspect ratio. Filling
 * the view's width is preferred; the view's height is used only when the width-fitted height would
 * overflow. The debug variant does the same arithmetic and logs each intermediate value.
 */
package unnamed;

import android.util.Log;

public class ImageScaler {

    /**
     * 按原图比例，根据给定view的模式计算合法的view尺寸
     */
    public static final Size calculateFitSize(Size originalImageSize, Size viewSize) {
        //原图宽度和高度等比缩放应该占的总比例，以推算适应布局宽/高的值
        float radio = 1.0f * originalImageSize.width / viewSize.width;
        //适应布局宽度时，标准的高度
        int standardHeight = (int) (originalImageSize.height / radio);
        //适应布局宽度设置的高度仍然大于控件高度，适应布局宽度，适应控件高度， 否则都使用适应布局宽度的值
        //即原图不能溢出主布局  以适应布局宽度为优先
        if (standardHeight <= viewSize.height) {
            // Image 1000x500 in a 500x600 view: radio is 2, so standardHeight is 250, which fits,
            // giving 500x250. A zero view width makes radio infinite and yields a 0x0 size.
            return new Size(viewSize.width, standardHeight);
        }
        //否则适应布局高度
        int w = (int) (viewSize.width / ((float) standardHeight / viewSize.height));
        // Image 1000x2000 in a 500x600 view: standardHeight is 1000, which exceeds 600, so w = 500
        // / (1000/600) = 300, giving 300x600.
        int h = viewSize.height;
        return new Size(w, h);


    }

    /**
     * Same result as calculateFitSize, with every step logged under the tag "MathUtils".
     */
    public static final Size calculateFitSizeDebug(Size originalImageSize, Size viewSize) {
        //原图宽度和高度等比缩放应该占的总比例，以推算适应布局宽/高的值
        float radio = 1.0f * originalImageSize.width / viewSize.width;
        Log.d("MathUtils", "radio:" + radio);
        //适应布局宽度时，标准的高度
        int standardHeight = (int) (originalImageSize.height / radio);
        Log.d("MathUtils", "height:" + standardHeight);
        //高度不大于控件高度时，适应布局宽度
        if (standardHeight <= viewSize.height) {
            Log.d("MathUtils", "height <= target.height");

            return new Size(viewSize.width, standardHeight);
        }
        //否则适应布局高度
        Log.d("MathUtils", "height > target.height" + standardHeight);

        float ratio = standardHeight / (float) viewSize.height;
        Log.d("MathUtils", "height > target.height ratio:" + ratio);

        // The int cast truncates, so the width can be up to one pixel below the exact proportional
        // value.
        int width = (int) (viewSize.width / ratio);
        Log.d("MathUtils", "height > target.height (int) (width / ratio):" + width);

        return new Size(width, viewSize.height);

    }
}
