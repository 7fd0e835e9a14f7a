/*
 * Turns a camera preview frame or an encoded image into an InfoCollection of card fields using the
 * passed OcrEngine. Both methods decode to an RGB_565 bitmap, apply WztUtils.defaultTransform,
 * load it into the engine, run recognition and read seven fields plus the full text. Once loading
 * succeeds, every return frees the engine image. recognizeFrame first has the engine judge the
 * card against the framing rectangle and reports that code to the scan box, while recognizeBitmap
 * skips this and may crop instead. Each call resets, then fills, the shared result field, and the
 * context must be a CaptureActivity because both methods cast it.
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

public class IdCardDecoder implements CardRecognizer {

	/**
	 * Holds the latest call's outcome and is overwritten by every call. It is null when that call
	 * failed or found no number field.
	 */
	public InfoCollection result = null;

	@Override
	public InfoCollection recognizeFrame(byte[] data, int previewWidth,
			int previewHeight, Context context, OcrEngine engine) {
		// Cleared first so that each early return below yields null rather than an earlier frame's
		// result.
		result = null;

		// Wraps the raw preview bytes as NV21 and re-encodes the whole frame to JPEG at quality
		// 100, so that BitmapFactory can decode it.
		YuvImage ii = new YuvImage(data, ImageFormat.NV21, previewWidth,
				previewHeight, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ii.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100,
				baos);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap backUpBitmap = null;
		try {
			backUpBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                    baos.toByteArray().length, options);
			// Running out of memory, or a failing flush, ends the call with null before the engine
			// is touched.
			baos.flush();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return result;
		} catch (IOException e1) {
			e1.printStackTrace();
			return result;
		}

		// Its four edges feed the alignment judgement and are later stored in the result.
		Rect targetBounds = FrameHelper.getFramingRect(context);

		Bitmap imageBitmap = WztUtils.transformBitmap(backUpBitmap, WztUtils.defaultTransform);
		TStatus loadMemBitmapStatus = engine.TR_LoadMemBitMap(imageBitmap);
		if (loadMemBitmapStatus == TStatus.TR_FAIL) {
			Logger.log("engine load bitmap faild");
			return result;
		}
		// 返回值为 15、7、11 或 13 时才执行OCR
		int ret = engine.TR_BankJudgeExist4Margin(targetBounds.left,
				targetBounds.top, targetBounds.right, targetBounds.bottom);
		// 提示对齐方向
		CaptureActivity captureActivity = (CaptureActivity) context;
		// The judge code reaches the scan box on every frame, even when it does not allow OCR, so
		// the alignment hint updates per frame.
		captureActivity.getScanBoxView().setAlignmentLine(ret);
		Logger.log("finded ret:" + ret);
		if(ret == 15 || ret == 7 || ret == 11 || ret == 13){
			TStatus recStatus = engine.TR_RECOCR();
			Logger.log("recStatus:" + recStatus);
			/**
			 * 卡号状态检查失败时不输出结果
			 */
			TStatus checkStatus = engine.TR_GetCardNumState();
			// This check runs after recognition and before the recognition status is examined. A
			// TR_FAIL here frees the image and discards the frame.
			if(checkStatus == TStatus.TR_FAIL){
				Logger.log("status check faild");
				engine.TR_FreeImage();
				return result;
			}
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				String EEPNUM = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NUM);
				String EEPNAME = engine
						.TR_GetOCRFieldStringBuf(TFieldID.EEP_NAME);
				String EEPBIRTH = engine
						.TR_GetOCRFieldStringBuf(TFieldID.EEP_BIRTH);
				String EEPSEX = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_SEX);
				String EEPPERIOD = engine
						.TR_GetOCRFieldStringBuf(TFieldID.EEP_PERIOD);
				String EEPPLACE_ISSUE = engine
						.TR_GetOCRFieldStringBuf(TFieldID.EEP_PLACE_ISSUE);
				String EEPMACHINE_RCODE = engine
						.TR_GetOCRFieldStringBuf(TFieldID.EEP_MACHINE_RCODE);
				// 所有信息
				String allInfo = engine.TR_GetOCRStringBuf();
				
				// A result is built only when the number field is non-null. The other six fields
				// and the full text are stored as returned.
				if (EEPNUM != null) {
					result = new InfoCollection();
					result.setFramingRectIntArr(new int[]{targetBounds.left,targetBounds.top,targetBounds.right,targetBounds.bottom});
					result.setFieldString(TFieldID.EEP_NUM, EEPNUM);
					result.setFieldString(TFieldID.EEP_NAME, EEPNAME);
					result.setFieldString(TFieldID.EEP_BIRTH, EEPBIRTH);
					result.setFieldString(TFieldID.EEP_SEX, EEPSEX);
					result.setFieldString(TFieldID.EEP_PERIOD, EEPPERIOD);
					result.setFieldString(TFieldID.EEP_PLACE_ISSUE,EEPPLACE_ISSUE);
					result.setFieldString(TFieldID.EEP_MACHINE_RCODE,EEPMACHINE_RCODE);

					// 所有信息
					result.setAllinfo(allInfo);

					if (captureActivity.saveToData) {
						WztUtils.saveBitmap(context, imageBitmap, "sourceBitmap",
								WztUtils.Extension.png, 100);
					}
					// Publishes the transformed bitmap through a static field, replacing any
					// earlier one, whether or not it was saved to storage.
					CaptureActivity.sourceBitmap = imageBitmap;
				}
			}
		}

		engine.TR_FreeImage();
		return result;
	}

	@Override
	public InfoCollection recognizeBitmap(byte[] data, int width,
			int height, Context context, OcrEngine engine) {
		result = null;

		Bitmap memBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// Here data must already be an encoded image, not a raw preview buffer. Only running
			// out of memory is caught.
			memBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return result;
		}


		Bitmap imageBitmap = WztUtils.transformBitmap(memBitmap, WztUtils.defaultTransform);
		CaptureActivity captureActivity = (CaptureActivity) context;
		if (captureActivity.decodeInRect) {
			Rect targetBounds = FrameHelper.getFramingRect(context);
			if (targetBounds != null) {
				try {
					// With decodeInRect set, a rect of 100,200,500,450 gives a 400 by 250 crop. If
					// the rect does not fit the bitmap, createBitmap throws, the exception is only
					// printed, and recognition uses the uncropped bitmap.
					imageBitmap = Bitmap.createBitmap(imageBitmap,
							targetBounds.left, targetBounds.top,
							targetBounds.right - targetBounds.left,
							targetBounds.bottom - targetBounds.top);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		TStatus loadMemBitmapStatus = engine.TR_LoadMemBitMap(imageBitmap);
		if (loadMemBitmapStatus == TStatus.TR_FAIL) {
			Logger.log("engine load bitmap faild");
			return result;
		}

		// There is no alignment judgement and no card-number state check on this path. Recognition
		// runs straight away.
		TStatus recStatus = engine.TR_RECOCR();
		if (recStatus != null && recStatus == TStatus.TR_OK) {
			String EEPNUM = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NUM);
			String EEPNAME = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_NAME);
			String EEPBIRTH = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_BIRTH);
			String EEPSEX = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_SEX);
			String EEPPERIOD = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PERIOD);
			String EEPPLACE_ISSUE = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_PLACE_ISSUE);
			String EEPMACHINE_RCODE = engine.TR_GetOCRFieldStringBuf(TFieldID.EEP_MACHINE_RCODE);
			// 所有信息
			String allInfo = engine.TR_GetOCRStringBuf();
			
			// Same field copy as the frame path, but the framing edges are not recorded.
			if (EEPNUM != null) {
				result = new InfoCollection();
				result.setFieldString(TFieldID.EEP_NUM, EEPNUM);
				result.setFieldString(TFieldID.EEP_NAME, EEPNAME);
				result.setFieldString(TFieldID.EEP_BIRTH, EEPBIRTH);
				result.setFieldString(TFieldID.EEP_SEX, EEPSEX);
				result.setFieldString(TFieldID.EEP_PERIOD, EEPPERIOD);
				result.setFieldString(TFieldID.EEP_PLACE_ISSUE, EEPPLACE_ISSUE);
				result.setFieldString(TFieldID.EEP_MACHINE_RCODE, EEPMACHINE_RCODE);

				// 所有信息
				result.setAllinfo(allInfo);

				if (captureActivity.saveToData) {
					WztUtils.saveBitmap(context, imageBitmap, "sourceBitmap",
							WztUtils.Extension.png, 100);
				}
				CaptureActivity.sourceBitmap = imageBitmap;
			}
		}

		engine.TR_FreeImage();
		return result;
	}

}
