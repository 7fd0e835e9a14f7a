/*
 * Reshapes face-tracking and reflection-liveness data with stateless static helpers. Landmarks
 * arrive as flat arrays of x,y pairs. One helper scores two point groups as an area-to-length
 * ratio, and remapFaces rewrites each tracked face from a 126-point layout to a 90-point one,
 * changing the given faces in place. The conversion helpers copy native capture structures into
 * model objects, Base64-encoding each frame and splitting millisecond timestamps into seconds and
 * microseconds.
 */
package unnamed;

import android.util.Base64;

import com.tencent.youtu.liveness.YTFaceTracker;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.DataPack;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.RawImgData;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.Timeval;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.ColorImgData;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.ReflectColorData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LivenessDataConverter {

    /**
     * Z component of the 2D cross product; its absolute value is twice the area of the triangle
     * the two vectors span.
     */
    public static float cross2d(float a0, float a1, float b0, float b1) {
        return (a0 * b1 - b0 * a1);
    }

    /**
     * Point k sits at shape[2k] and shape[2k+1], so at least 31 points are needed. Each group sums
     * two cross products against a base segment, divides by the squared segment length, and the
     * smaller group score wins.
     */
    public static float eyeShapeRatio(float[] shape) {
        float ret0 = 0.f;
        float ret1 = 0.f;
        float left = 0.f;

        float x0 = shape[2 * 16 + 0] - shape[2 * 20 + 0];
        float y0 = shape[2 * 16 + 1] - shape[2 * 20 + 1];
        float len = (float) Math.sqrt(x0 * x0 + y0 * y0);
        float x1 = shape[2 * 22 + 0] - shape[2 * 20 + 0];
        float y1 = shape[2 * 22 + 1] - shape[2 * 20 + 1];
        float x2 = shape[2 * 18 + 0] - shape[2 * 20 + 0];
        float y2 = shape[2 * 18 + 1] - shape[2 * 20 + 1];
        left = Math.abs(cross2d(x0, y0, x1, y1)) + Math.abs(cross2d(x0, y0, x2, y2));
        // Example: base (10,0) with offsets (0,2) and (0,-3) gives 20 + 30 = 50, and 50 over 100
        // is 0.5.
        ret0 = left / (len * len);

        // Unlike the first group, which measures from point 20 throughout, this base runs from
        // point 24 to 28 and the offsets start at point 28.
        x0 = shape[2 * 28 + 0] - shape[2 * 24 + 0];
        y0 = shape[2 * 28 + 1] - shape[2 * 24 + 1];
        len = (float) Math.sqrt(x0 * x0 + y0 * y0);

        x1 = shape[2 * 30 + 0] - shape[2 * 28 + 0];
        y1 = shape[2 * 30 + 1] - shape[2 * 28 + 1];
        x2 = shape[2 * 26 + 0] - shape[2 * 28 + 0];
        y2 = shape[2 * 26 + 1] - shape[2 * 28 + 1];
        left = Math.abs(cross2d(x0, y0, x1, y1)) + Math.abs(cross2d(x0, y0, x2, y2));
        ret1 = left / (len * len);
        if (ret0 > ret1) {
            return ret1;
        } else {
            return ret0;
        }
    }

	public static Timeval toTimeval(long timestamp){
		// Treats timestamp as milliseconds, so 1234 gives 1 second and 1234000 % 1000000 = 234000
		// microseconds.
		Timeval t = new Timeval(timestamp/1000, (int)((timestamp*1000)%1000000));
		return t;
	}

	public static ColorImgData toColorImgData(RawImgData s){
		ColorImgData d = new ColorImgData();
		byte[] encodedString = Base64.encode(s.frameBuffer, Base64.NO_WRAP);
		d.setImage(new String(encodedString));
		d.checksum = s.checksum;
		d.setCapture_time(s.captureTime);
		d.setX(s.x);
		d.setY(s.y);
		return d;
	}
	
	public static ReflectColorData toReflectColorData(DataPack s){
		ReflectColorData d = new ReflectColorData();
		ArrayList<ColorImgData> icd = new ArrayList<ColorImgData>();

		int i=0;
		for(i=0; i<s.videoData.length; i++){
			icd.add(toColorImgData(s.videoData[i]));
		}

		d.setImages_data(icd);
		d.setBegin_time(s.beginTime);
		d.setChangepoint_time(s.changePointTime);
		d.changepoint_time_list = new ArrayList<Long>();
		for (i=0; i<s.changePointTimeList.length; i++) {
			d.changepoint_time_list.add(s.changePointTimeList[i]);
		}
		d.setOffset_sys(s.offsetSys);
		d.setFrame_num(s.frameNum);
		d.setLandmark_num(s.landMarkNum);
		d.setWidth(s.width);
		d.setHeight(s.height);
		d.version = "3.6.7";
		// Every Java platform must support UTF-8, so the empty catch is not expected to run.
		try {
			d.setLog(new String(s.log,"UTF-8"));
		}catch (UnsupportedEncodingException e) {

		}

		d.setConfig_begin(s.config_begin);

		return d;
	}

	public static YTFaceTracker.TrackedFace[] remapFaces(YTFaceTracker.TrackedFace[] faces){

        // A null array is returned as is. Otherwise each face's two arrays are replaced and the
        // same array comes back.
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                faces[i].faceShape = remapFaceShape(faces[i].faceShape);
                faces[i].faceVisible = remapFaceVisible(faces[i].faceVisible);
            }
        }
        return faces;

    }
	
	public static float[] remapFaceShape(float[] faceShape){
        // Input groups of 16, 16, 22, 22, 41, 7 and 2 points are read, which needs at least 252
        // floats. The output always holds 90 points, or 180 floats.
        float[] newFaceShape = new float[180];
        int[] map = {0, 4, 18, 19, 7, 8, 10, 11, 12, 14, 15, 21, 20};
        int i,j,k;
        for (i = 0, j = 0, k = 0; i < 16 * 2; i++, j++, k++) {
            newFaceShape[k] = faceShape[j];
        }
        for (i = 0; i < 16 * 2; i++, j++, k++) {
            newFaceShape[k] = faceShape[j];
        }
        float[] oldShapeGroup7 = new float[22 * 2];
        for (i = 0; i < 22 * 2; i++, j++) {
            oldShapeGroup7[i] = faceShape[j];
        }
        // Point 8 becomes the midpoint of points 8 and 9, and point 14 the midpoint of 13 and 14,
        // before map selects them.
        oldShapeGroup7[2 * 8] = (oldShapeGroup7[2 * 8] + oldShapeGroup7[2 * 9]) / 2;
        oldShapeGroup7[2 * 8 + 1] = (oldShapeGroup7[2 * 8 + 1] + oldShapeGroup7[2 * 9 + 1]) / 2;
        oldShapeGroup7[2 * 14] = (oldShapeGroup7[2 * 14] + oldShapeGroup7[2 * 13]) / 2;
        oldShapeGroup7[2 * 14 + 1] = (oldShapeGroup7[2 * 14 + 1] + oldShapeGroup7[2 * 13 + 1]) / 2;

        // k rises once in the body and once in the update, so the 13 mapped points fill output
        // floats 64 to 89 as x,y pairs.
        for (i = 0; i < 13; i++, k++) {
            newFaceShape[k++] = oldShapeGroup7[2 * map[i]];
            newFaceShape[k] = oldShapeGroup7[2 * map[i] + 1];
        }
        for (i = 0; i < 22 * 2; i++, j++, k++) {
            newFaceShape[k] = faceShape[j];
        }
        // keeps every other point (x and y pairs)
        for (i = 0; i < 41 * 2; i++, j++) {
            // i/2 is odd for i of 2 to 3, 6 to 7 and so on, so 21 of the 41 points are kept while
            // j passes all of them.
            if ((i / 2) % 2 == 1) {
                continue;
            }
            newFaceShape[k] = faceShape[j];
            k++;
        }
        // Seven input points are skipped, and the last two points fill output floats 176 to 179.
        j += 7 * 2;

        for (i = 0; i < 2 * 2; i++, j++, k++) {
            newFaceShape[k] = faceShape[j];
        }
        return newFaceShape;
    }
	
	/**
	 * Follows the same walk as remapFaceShape with one value per point. It reads 126 entries,
	 * averages staged entries 8/9 and 13/14, keeps 21 of the 41 and writes 90.
	 */
	public static float[] remapFaceVisible(float[] faceVisible){
        float[] newFaceVisible = new float[90];
        int[] map = {0, 4, 18, 19, 7, 8, 10, 11, 12, 14, 15, 21, 20};
        int i,j,k;
        for (i = 0, j = 0, k = 0; i < 16; i++, j++, k++) {
            newFaceVisible[k] = faceVisible[j];
        }
        for (i = 0; i < 16; i++, j++, k++) {
            newFaceVisible[k] = faceVisible[j];
        }
        float[] oldVisibleGroup7 = new float[22];
        for (i = 0; i < 22; i++, j++) {
            oldVisibleGroup7[i] = faceVisible[j];
        }
        oldVisibleGroup7[8] = (oldVisibleGroup7[8] + oldVisibleGroup7[9]) / 2;
        oldVisibleGroup7[14] = (oldVisibleGroup7[14] + oldVisibleGroup7[13]) / 2;

        for (i = 0; i < 13; i++, k++) {
            newFaceVisible[k] = oldVisibleGroup7[map[i]];
        }
        for (i = 0; i < 22; i++, j++, k++) {
            newFaceVisible[k] = faceVisible[j];
        }
        for (i = 0; i < 41; i++, j++) {
            if (i % 2 == 1) {
                continue;
            }
            newFaceVisible[k] = faceVisible[j];
            k++;
        }
        j += 7;

        for (i = 0; i < 2; i++, j++, k++) {
            newFaceVisible[k] = faceVisible[j];
        } 
        return newFaceVisible;
    }

}
