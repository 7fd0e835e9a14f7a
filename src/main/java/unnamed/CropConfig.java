/*
 * Serializable crop settings: cut and output dimensions, whether a rectangular image is saved, and
 * the crop view style.
 */
package unnamed;

import cn.brivetec.moon.imagepicker.view.CropImageView;

import java.io.Serializable;

public interface CropConfig extends Serializable {
    /**
     * 获取剪切的宽度
     */
    int getCutWidth();

    /**
     * 获取剪切的高度
     */
    int getCutHeight();

    /**
     * 获取目标的宽度
     */
    int getOutPutWidth();

    /**
     * 获取目标的高度
     */
    int getOutPutHeight();

    /**
     * @return 是否保存矩形图片
     */
    boolean isSaveRectangle();

    /**
     * 获取图片的裁剪样式
     */
    CropImageView.Style getCropImageStyle();
}
