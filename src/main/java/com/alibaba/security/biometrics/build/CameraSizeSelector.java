/*
 * Picks camera preview and picture sizes from a device's list of supported sizes. For a preview,
 * the list is first narrowed to sizes whose short side lies within the given bounds. If nothing
 * fits, the lower bound is dropped, and if still nothing fits the whole list is used. The result
 * is then sorted by how close each aspect ratio is to the screen ratio, and the first size wins.
 * For a picture, the list is sorted by width-plus-height distance from 640x480, and the first size
 * that is at least minWidth wide and matches the ratio within 0.05 is taken; otherwise the closest
 * size is returned.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import com.alibaba.security.biometrics.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 摄像头尺寸选择器
 */
public class CameraSizeSelector {

    // 单例模式，内部持有，只初始化一次
    public static CameraSizeSelector instance;

    // 比对预览尺寸宽高
    public Comparator<Camera.Size> previewComparator = new SizeDistanceComparator(640, 480);

    // 比对照片尺寸宽高
    public Comparator<Camera.Size> pictureComparator = new SizeDistanceComparator(640, 480);

    /**
     * 获取单例
     * 
     */
    public static synchronized CameraSizeSelector getInstance() {
        // Lazily created under the class lock, so callers that race on the first call still share
        // one selector.
        if (instance == null) {
            instance = new CameraSizeSelector(); // 单例初始化
        }
        return instance;
    }

    /**
     * 比较尺寸
     * 
     */
    public class SizeDistanceComparator implements Comparator {

        /**
         * A value of zero or less leaves this axis out of the distance sum.
         */
        public int targetWidth = -1;

        public int targetHeight = -1;

        // 构造函数
        public SizeDistanceComparator(int targetWidth_, int targetHeight_) {

            targetWidth = targetWidth_;
            targetHeight = targetHeight_;
        }

        /**
         * 根据尺寸的宽高距离，比较两个size
         * 
         * 距离越短越排在前面
         * 
         */
        public int compareBySizeDistance(Camera.Size s0, Camera.Size s1) {
            // The distance is the sum of absolute width and height gaps to the target. With a
            // 640x480 target, 1280x720 scores 640+240=880 and 640x360 scores 0+120=120, so 640x360
            // sorts first.
            int ws0 = 0;
            int ws1 = 0;
            // 宽度方向距离计算
            if (targetWidth > 0) {
                ws0 += Math.abs(targetWidth - s0.width);
                ws1 += Math.abs(targetWidth - s1.width);
            }

            // 高度方向距离计算
            if (targetHeight > 0) {
                ws0 += Math.abs(targetHeight - s0.height);
                ws1 += Math.abs(targetHeight - s1.height);
            }
            // Negative when s0 is nearer, so an ascending sort puts the nearest size at the front.
            return ws0 - ws1; // 距离越短越靠前
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareBySizeDistance((Camera.Size) lhs, (Camera.Size) rhs);
        }

    }

    public class AspectRatioComparator implements Comparator {

        // 目标长宽比
        public float targetRatio = -1;

        public AspectRatioComparator(float targetRatio) {
            this.targetRatio = targetRatio;
        }

        /**
         * 比较的两个size，哪个长宽比更接近目标长宽比，就排在列表前面
         * 
         */
        public int compareByAspectRatio(Camera.Size s0, Camera.Size s1) {
            // A size with a zero side sorts ahead of the other size, and this check keeps the
            // ratio division below from ever seeing a zero side.
            if (s0.width == 0 || s0.height == 0) {
                return -100000;
            } else if (s1.width == 0 || s1.height == 0) {
                return 100000;
            }
            // Taking the smaller of the width/height and height/width errors makes orientation
            // irrelevant. For a target of 1.78, both 1280x720 and 720x1280 score about 0.002,
            // while 640x480 scores about 0.45.
            float ae0 = Math.min(Math.abs(s0.width * 1.0f / s0.height - targetRatio),
                    Math.abs(s0.height * 1.0f / s0.width - targetRatio));
            float ae1 = Math.min(Math.abs(s1.width * 1.0f / s1.height - targetRatio),
                    Math.abs(s1.height * 1.0f / s1.width - targetRatio));
            // Errors are scaled by 1000 and truncated to int, so two sizes whose errors differ by
            // less than 0.001 compare as equal.
            return (int) (ae0 * 1000f - ae1 * 1000f); // 越小越排列在前面
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByAspectRatio((Camera.Size) lhs, (Camera.Size) rhs);
        }
    }

    /**
     * 过滤尺寸
     * 
     * @param sizes 尺寸列表
     * @param maxShortSide 最大短边长度
     * @param minShortSide 最小短边长度
     * @return 符合条件的尺寸列表
     */
    public List<Camera.Size> filterSizes(List<Camera.Size> sizes, int maxShortSide, int minShortSide) {
        // Both bounds are inclusive on the shorter side, and a null input yields an empty list
        // rather than null.
        List<Camera.Size> targetSizes = new ArrayList<Camera.Size>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (Math.min(size.width, size.height) <= maxShortSide // 尺寸的短边小于某个阈值
                                                                      // maxShortSide
                                && Math.min(size.width, size.height) >= minShortSide) { // 尺寸的短边大于某个阈值
                                                                                        // minShortSide
                    targetSizes.add(size);
                }
            }
        }
        return targetSizes;
    }

    /**
     * 根据标准的长宽比，选择一个最合适的预览尺寸
     * 
     * @param sizes        尺寸列表
     * @param screenRatio  屏幕长宽比
     * @param maxShortSide 最大短边范围
     * @param minShortSide 最小短边范围
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, float screenRatio, int maxShortSide, int minShortSide) {
        if (sizes == null) {
            return null;
        }
        LogUtil.d("getPropPreviewSize, screenRatio=" + screenRatio + ", maxShort=" + maxShortSide);
        if (LogUtil.ENABLE) {
            for (Camera.Size size : sizes) {
                LogUtil.d("w=" + size.width + ",h=" + size.height);
            }
        }
        // The fallbacks widen step by step. With bounds 480..720, a list holding only 1080x1920
        // and 240x320 fails the first filter. Dropping the lower bound then keeps 240x320, and
        // 1080x1920 is only considered if that second pass is also empty.
        List<Camera.Size> targetSizes = new LinkedList<Camera.Size>();
        targetSizes.addAll(filterSizes(sizes, maxShortSide, minShortSide));
        if (targetSizes.size() == 0) {
            targetSizes.addAll(filterSizes(sizes, maxShortSide, 0));
        }
        if (targetSizes.size() == 0) {
            targetSizes.addAll(sizes);
        }

        // 按长宽比与屏幕长宽比的接近程度排序，越接近越靠前
        Collections.sort(targetSizes, new AspectRatioComparator(screenRatio));
        // The input must be non-empty, because an empty list reaches get(0) and throws
        // IndexOutOfBoundsException.
        LogUtil.i("PreviewSize:w = " + targetSizes.get(0).width + "h = " + targetSizes.get(0).height);
        return targetSizes.get(0);
    }

    /**
     * 选择一个宽度不小于最小宽度且长宽比匹配的照片尺寸，找不到时返回排序后的第一个尺寸
     * 
     * @param sizes       尺寸对象列表
     * @param screenRatio 屏幕尺寸比例
     * @param minWidth    最小的照片尺寸阈值
     * @return 合适的尺寸
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, float screenRatio, int minWidth) {
        if (sizes == null) {
            return null;
        }
        // This sorts the caller's list in place, so the caller sees the reordered list after the
        // call.
        Collections.sort(sizes, pictureComparator); // 按与目标宽高的距离排序，距离越短越靠前
        int index = 0;
        for (Camera.Size size : sizes) {
            // 满足最小宽度和比例
            if (size.width >= minWidth && isRatioMatch(size, screenRatio)) {
                LogUtil.i("PictureSize : w = " + size.width + "h = " + size.height);
                break;
            } else {
                index++;
            }
        }
        // If the loop ran off the end without a match, index equals the size, and the size nearest
        // 640x480 is returned instead.
        return sizes.get(index != sizes.size() ? index : 0);
    }

    /**
     * 判断照片尺寸是否匹配标准的长宽比
     * 
     * @param size  尺寸
     * @param ratio 标准长宽比
     * @return true 匹配 false 不匹配
     */
    public boolean isRatioMatch(Camera.Size size, float ratio) {

        // Unlike AspectRatioComparator, this test depends on orientation. With a ratio of 1.78,
        // 1280x720 gives 1.778 and matches, while 720x1280 gives 0.5625 and does not.
        return Math.abs((float) size.width / size.height - ratio) <= 0.05;
    }

}
