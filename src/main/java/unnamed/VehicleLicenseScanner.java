/*
 * Reads vehicle license fields with an OCR engine, either from an NV21 camera preview frame or
 * from encoded image bytes. Both paths clear the shared result, decode to an RGB_565 bitmap,
 * transform it with WztUtils and load it into the engine. They then run recognition, copy the
 * fields into an InfoCollection and free the engine image. The frame path first checks where the
 * card sits inside the framing rect and updates the scan box's alignment line. The bitmap path can
 * crop to that rect instead. The context is cast to CaptureActivity, so callers must pass that
 * activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.idcard.TFieldID;
import com.idcard.TStatus;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class VehicleLicenseScanner implements Decoder {
	/**
	 * Holds the last call's outcome; null means nothing was recognized or a step failed. The field
	 * is shared, so calls on one instance overwrite each other's result.
	 */
	public InfoCollection result = null;

	/**
	* Recognizes a vehicle license in a preview frame.
	* @param data NV21 preview data
	* @param width width of the preview frame
	* @param height height of the preview frame
	* @return the recognized fields, or null
	*/
	@Override
	public InfoCollection recognizeFrame(byte[] data, int width, int height, Context context, OcrEngine mOcrEngine) {
		// Clearing first keeps a failed frame from returning the previous frame's fields.
		result = null;
		/* 将yuv格式的数据(预览数据)转换成Bitmap图像 */
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = null;
		// The frame is compressed at quality 100 and decoded back below, a round trip that yields
		// a Bitmap from the raw preview bytes.
		image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory for each
		// frame.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		try {
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length, opts);
			stream.flush();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

		Rect framingRect = FrameHelper.getFramingRect(context);
		Bitmap tmpBitmap = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);
		// Any status other than TR_FAIL counts as loaded.
		boolean isLoaded = (mOcrEngine.TR_LoadMemBitMap(tmpBitmap) == TStatus.TR_FAIL) ? false : true;

		if (!isLoaded) {
			Logger.log("engine load bitmap faild");
			return result;
		}
		// The return code is passed to the scan box to draw alignment feedback. Only the four
		// codes checked below go on to recognition; any other code skips straight to freeing the
		// image.
		int ret = mOcrEngine.TR_BankJudgeExist4Margin(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
		// Throws ClassCastException if the context is not a CaptureActivity.
		CaptureActivity captureActivity = (CaptureActivity)context;
		captureActivity.getScanBoxView().setAlignmentLine(ret);
		Logger.log("finded ret:"+ret);
		if (ret == 15 || ret == 7 || ret == 11|| ret == 13){
		TStatus recStatus = mOcrEngine.TR_RECOCR();
		Logger.log("recStatus:"+recStatus);
		
		if(recStatus != null && recStatus == TStatus.TR_OK){
			
			TStatus cardNumStatus = mOcrEngine.TR_GetCardNumState();
			
			// Unlike recognizeBitmap, this path also requires the card-number state to be TR_OK
			// before reading fields.
			if(cardNumStatus != null && cardNumStatus == TStatus.TR_OK){
				String plateNo = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_PLATENO);
				String type = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_TYPE);
				String owner = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_OWNER);
				String address = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ADDRESS);
				String use_character = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_USECHARACTER);
				String model = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_MODEL);
				String vin = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_VIN);
				String engine_no = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ENGINENO);
				String register_date = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_REGISTER_DATE);
				String issue_date = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ISSUE_DATE);
				String allinfo = mOcrEngine.TR_GetOCRStringBuf();
				
				// The frame path requires a non-empty plate number, while recognizeBitmap accepts
				// an empty one.
				if(plateNo != null && !"".equals(plateNo)) {
		        long curTime = System.currentTimeMillis();
		        result = new InfoCollection();
		        // Only frame results carry the framing rect, stored as left, top, right, bottom.
		        result.setFramingRectIntArr(new int[] {framingRect.left, framingRect.top, framingRect.right, framingRect.bottom});
		        result.setFieldString(TFieldID.DP_PLATENO, plateNo);
		        result.setFieldString(TFieldID.DP_TYPE, type);
		        result.setFieldString(TFieldID.DP_OWNER, owner);
		        result.setFieldString(TFieldID.DP_ADDRESS, address);
		        result.setFieldString(TFieldID.DP_USECHARACTER, use_character);
		        result.setFieldString(TFieldID.DP_MODEL, model);
		        result.setFieldString(TFieldID.DP_VIN, vin);
		        result.setFieldString(TFieldID.DP_ENGINENO, engine_no);
		        result.setFieldString(TFieldID.DP_REGISTER_DATE, register_date);
		        result.setFieldString(TFieldID.DP_ISSUE_DATE, issue_date);
		        result.setAllinfo(allinfo);
		        
		       	// The transformed bitmap is saved as a PNG only when the activity's saveToData
		       	// flag is set, but it is always published through the static sourceBitmap.
		       	if(captureActivity.saveToData)
		      	WztUtils.saveBitmap(context, tmpBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
		      	
		      	CaptureActivity.sourceBitmap = tmpBitmap;
				}
			}
		}
		}
	
		// Reached on every path after a successful load, so the engine image is released whether
		// or not fields were found.
		mOcrEngine.TR_FreeImage();
		return result;
	}

	/*
	 * Recognizes a vehicle license in encoded image data.
	 * @param: byte[] data encoded image bytes
	 * @param: Context context the capture activity
	 * @param: mOcrEngine the OCR engine
	 */
	@Override
	public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine mOcrEngine) {
		// Cleared for the same reason as in recognizeFrame.
		result = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Returns the shared field, which was reset to null at the start of this
            // method.
            return result;
		}

		Bitmap tmpBitmap = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);
		CaptureActivity captureActivity = (CaptureActivity) context;
		// Cropping happens only when decodeInRect is set and a rect exists. If createBitmap
		// throws, for example when the rect extends past the bitmap, the uncropped bitmap is used.
		if(captureActivity.decodeInRect) {
			Rect framingRect = FrameHelper.getFramingRect(context);
			if(framingRect != null){
				try{
					tmpBitmap = Bitmap.createBitmap(tmpBitmap, framingRect.left, framingRect.top, framingRect.right - framingRect.left, framingRect.bottom - framingRect.top);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		boolean isLoaded = (mOcrEngine.TR_LoadMemBitMap(tmpBitmap) == TStatus.TR_FAIL) ? false : true;

		if (!isLoaded) {
			Logger.log("engine load bitmap faild");
			return result;
		}
			
		// No card-position check or alignment-line update happens here; recognition runs directly
		// on the loaded image.
		TStatus recStatus = mOcrEngine.TR_RECOCR();
		
		if(recStatus != null && recStatus == TStatus.TR_OK){

				String plateNo = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_PLATENO);
				String type = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_TYPE);
				String owner = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_OWNER);
				String address = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ADDRESS);
				String use_character = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_USECHARACTER);
				String model = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_MODEL);
				String vin = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_VIN);
				String engine_no = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ENGINENO);
				String register_date = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_REGISTER_DATE);
				String issue_date = mOcrEngine.TR_GetOCRFieldStringBuf(TFieldID.DP_ISSUE_DATE);
				String allinfo = mOcrEngine.TR_GetOCRStringBuf();
				
				// Only null is rejected, so an empty plate string still produces a result.
				if(plateNo != null){
		        long curTime = System.currentTimeMillis();
		        result = new InfoCollection();
		        result.setFieldString(TFieldID.DP_PLATENO, plateNo);
		        result.setFieldString(TFieldID.DP_TYPE, type);
		        result.setFieldString(TFieldID.DP_OWNER, owner);
		        result.setFieldString(TFieldID.DP_ADDRESS, address);
		        result.setFieldString(TFieldID.DP_USECHARACTER, use_character);
		        result.setFieldString(TFieldID.DP_MODEL, model);
		        result.setFieldString(TFieldID.DP_VIN, vin);
		        result.setFieldString(TFieldID.DP_ENGINENO, engine_no);
		        result.setFieldString(TFieldID.DP_REGISTER_DATE, register_date);
		        result.setFieldString(TFieldID.DP_ISSUE_DATE, issue_date);
		        result.setAllinfo(allinfo);

		       	if(captureActivity.saveToData)
		      	WztUtils.saveBitmap(context, tmpBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
		      	
		      	CaptureActivity.sourceBitmap = tmpBitmap;
				}
			}

		// Runs whether or not recognition succeeded, freeing the image loaded above.
		mOcrEngine.TR_FreeImage();
		return result;
	}

}
