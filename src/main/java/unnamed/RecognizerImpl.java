/*
 * Runs the OCR engine over a camera preview frame or an encoded image and turns a successful read
 * into an InfoCollection of card fields. recognizeFrame converts NV21 preview data to JPEG,
 * decodes and scales it, loads it into the engine, and goes on to recognition only when the
 * engine's margin check returns one of four accepted codes. recognizeBitmap decodes the bytes
 * directly, can crop to the on-screen framing rectangle and always runs recognition. Both cast the
 * context to CaptureActivity to read its option flags, and both publish the scaled image and the
 * portrait through its static bitmap fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 实现图片识别的封装类
 * 
 */
public class RecognizerImpl implements CardRecognizer {

	/**
	 * Holds the outcome of the latest call; it stays null when decoding, loading, checking or
	 * recognition fails, or when no card number is read, so a null return means no card was found.
	 */
	public InfoCollection result = null;

	@Override
	public InfoCollection recognizeFrame(byte[] data, int width, int height, Context context, OcrEngine ocrEngine) {
		// Reset first so that an early return cannot hand back the previous frame's result.
		result = null;
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps the JPEG re-encoding of the preview as close as possible to the raw
		// frame before it is decoded to a bitmap.
		image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
		BitmapFactory.Options op = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four, halving the memory of the decoded
		// frame; an OutOfMemoryError while decoding is caught and yields null.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length, op);
			stream.flush();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return result;
		} catch (IOException e1) {
			e1.printStackTrace();
			return result;
		}

		// 获得屏幕上的框子
		Rect re = FrameHelper.getFramingRect(context);
		Bitmap scaleToFit = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);// 对图片进行缩放
		// Once loading succeeds, every later path releases the engine image with TR_FreeImage
		// before returning.
		if (ocrEngine.TR_LoadMemBitMap(scaleToFit) == TStatus.TR_FAIL) {
			Logger.debug("engine load bitmap faild");
			return result;
		}
		int ret = ocrEngine.TR_BankJudgeExist4Margin(re.left, re.top, re.right, re.bottom);
		CaptureActivity ctx = (CaptureActivity) context;
		// The raw check code goes to the scan box view so the on-screen guide shows the engine's
		// alignment result, whether or not recognition follows.
		ctx.getScanBoxView().setAlignmentLine(ret);
		Logger.debug("finded ret:" + ret);

		// ret 为15、13、11、7 才可以去校验和拿取数据
		if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {
			// 调用识别出来结果
			TStatus recStatus = ocrEngine.TR_RECOCR();
			Logger.debug("recStatus:" + recStatus);
			// 校验扫描信息是否合格
			TStatus scanStatus = ocrEngine.TR_GetCardNumState();
			// A failed card-number check ends the call with null even though recognition already
			// ran; the engine image is freed first.
			if (scanStatus == TStatus.TR_FAIL) {
				Logger.debug("status check faild");
				ocrEngine.TR_FreeImage();
				return result;
			}
			// 结果对象创建之后再写入翻拍检查结果
			Integer imageProperty = null;
			// 证件翻拍检查
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				// With checkCopy on, the engine's check-copy parameter is read back and kept in
				// imageProperty until the result object exists.
				if (ctx.checkCopy) {

					int isReplaced = ocrEngine.TR_GetParam(TParam.T_SET_CHECKCOPY_MODE);

					imageProperty = isReplaced;

				}
				// With matting on, a non-empty field image from the engine replaces scaleToFit, so
				// the bitmap that is saved and published becomes that image instead of the scaled
				// frame; a decode exception leaves the scaled frame in place.
				if (ctx.matting) {
					byte[] bm2byte = ocrEngine.TR_GetFieldImage(TFieldID.TMAX);
					int length2 = ocrEngine.TR_GetFieldImageSize();
					if (length2 > 0) {
						if (bm2byte != null && bm2byte.length > 0) {
							try {
								scaleToFit = BitmapFactory.decodeByteArray(bm2byte, 0, length2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if (recStatus != null && recStatus == TStatus.TR_OK) {
				// 要提取的信息
				String num = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
				String name = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
				String birth = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
				String add = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
				String fork = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
				String sex = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.SEX);
				String time = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
				String Issue = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
				String all = ocrEngine.TR_GetOCRStringBuf();
				// Only the number is tested below; the other strings and the card type are stored
				// without checks.
				TengineID cardType = ocrEngine.TR_GetCardType();
				// 如果号码字段不为空就是识别出信息结果了
				if (num != null) {
					System.currentTimeMillis();
					// 调头像识别接口得到头像信息
					byte[] bm1byte = ocrEngine.TR_GetHeadImgBuf();
					int length1 = ocrEngine.TR_GetHeadImgBufSize();
					Bitmap smallBitmap = null;
					// The portrait is decoded only when both the reported size and the buffer are
					// non-empty, using the reported size as the length; otherwise smallBitmap
					// stays null and is still saved and published.
					if (length1 > 0) {
						if (bm1byte != null && bm1byte.length > 0) {
							try {
								smallBitmap = BitmapFactory.decodeByteArray(bm1byte, 0, length1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					result = new InfoCollection();
					if (imageProperty != null) {
						result.setImageProperty(imageProperty);
					}
					// Stored as left, top, right, bottom: a box from (100,200) to (500,450)
					// becomes {100, 200, 500, 450}.
					result.setFramingRectIntArr(new int[] { re.left, re.top, re.right, re.bottom });
					result.setFieldString(TFieldID.NAME, name);
					result.setFieldString(TFieldID.SEX, sex);
					result.setFieldString(TFieldID.FOLK, fork);
					result.setFieldString(TFieldID.BIRTHDAY, birth);
					result.setFieldString(TFieldID.ADDRESS, add);
					result.setFieldString(TFieldID.NUM, num);
					result.setFieldString(TFieldID.PERIOD, time);
					result.setFieldString(TFieldID.ISSUE, Issue);
					result.setAllinfo(all);
					// TIDCARD2 maps to IDFRONT, TIDCARDBACK to IDBACK, and any other type or a
					// null type to IDNONE.
					if (cardType != null) {
						if (cardType == TengineID.TIDCARD2 || cardType == TengineID.TIDCARDBACK) {
							result.setIdCardType(cardType == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
						} else {
							result.setIdCardType(InfoCollection.IDCardType.IDNONE);
						}
					} else {
						result.setIdCardType(InfoCollection.IDCardType.IDNONE);
					}
					// Saving to storage is optional, but the static CaptureActivity fields are
					// overwritten whenever a result is built.
					if (ctx.saveToData) {
						WztUtils.saveBitmap(context, scaleToFit, "sourceBitmap", WztUtils.Extension.png, 100);// 缩放后的图片
						WztUtils.saveBitmap(context, smallBitmap, "smallBitmap", WztUtils.Extension.png, 100);// 头像
					}
					CaptureActivity.sourceBitmap = scaleToFit;// 缩放后的图片
					CaptureActivity.resultBitmap = smallBitmap;// 头像

				}
			}

		}
		ocrEngine.TR_FreeImage();
		return result;
	}

	@Override
	public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine ocrEngine) {
		// Same reset as in recognizeFrame; this path never stores the framing rectangle in the
		// result.
		result = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		try {
			int length = data.length;
			bitmap = BitmapFactory.decodeByteArray(data, 0, length, op);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return result;
		}
		Bitmap scaleToFit = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);// 对图片进行缩放

		// The cast supplies the option flags; a context that is not a CaptureActivity throws
		// ClassCastException here.
		CaptureActivity ctx = (CaptureActivity) context;
		if (ctx.decodeInRect) {
			Rect re = FrameHelper.getFramingRect(context);// 获得屏幕上的框子,这里进行裁剪
			if (re != null) {
				try {
					// The crop uses the framing rectangle in scaled-bitmap coordinates: left 100,
					// top 200, right 500, bottom 450 gives a 400x250 crop starting at (100,200). A
					// rectangle reaching outside the bitmap makes createBitmap throw, and the call
					// returns null before the engine is touched.
					scaleToFit = Bitmap.createBitmap(scaleToFit, re.left, re.top, re.right - re.left, re.bottom - re.top);
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}

			}
		}

		if (ocrEngine.TR_LoadMemBitMap(scaleToFit) == TStatus.TR_FAIL) {
			Logger.debug("engine load bitmap faild");
			return result;
		}
		// 调用识别出来结果
		TStatus recStatus = ocrEngine.TR_RECOCR();
		// 结果对象创建之后再写入翻拍检查结果
		Integer imageProperty = null;
		// Unlike recognizeFrame, there is no margin check and no card-number state check:
		// recognition runs directly and its status alone decides whether fields are read.
		if (recStatus != null && recStatus == TStatus.TR_OK) {
			if (ctx.checkCopy) {

				int isReplaced = ocrEngine.TR_GetParam(TParam.T_SET_CHECKCOPY_MODE);

				imageProperty = isReplaced;

			}
			if (ctx.matting) {
				byte[] bm2byte = ocrEngine.TR_GetFieldImage(TFieldID.TMAX);
				int length2 = ocrEngine.TR_GetFieldImageSize();
				if (length2 > 0) {
					if (bm2byte != null && bm2byte.length > 0) {
						try {
							scaleToFit = BitmapFactory.decodeByteArray(bm2byte, 0, length2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (recStatus != null && recStatus == TStatus.TR_OK) {
			// 要提取的信息
			String num = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
			String name = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
			String birth = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.BIRTHDAY);
			String add = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
			String fork = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.FOLK);
			String sex = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.SEX);
			String time = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.PERIOD);
			String Issue = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.ISSUE);
			String all = ocrEngine.TR_GetOCRStringBuf();
			TengineID cardType = ocrEngine.TR_GetCardType();
			// 如果号码字段不为空就是识别出信息结果了
			if (num != null) {
				System.currentTimeMillis();

				// 调头像识别接口得到头像信息
				byte[] bm1byte = ocrEngine.TR_GetHeadImgBuf();
				int length1 = ocrEngine.TR_GetHeadImgBufSize();
				Bitmap smallBitmap = null;
				if (length1 > 0) {
					if (bm1byte != null && bm1byte.length > 0) {
						try {
							smallBitmap = BitmapFactory.decodeByteArray(bm1byte, 0, length1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				result = new InfoCollection();
				if (imageProperty != null) {
					result.setImageProperty(imageProperty);
				}
				result.setFieldString(TFieldID.NAME, name);
				result.setFieldString(TFieldID.SEX, sex);
				result.setFieldString(TFieldID.FOLK, fork);
				result.setFieldString(TFieldID.BIRTHDAY, birth);
				result.setFieldString(TFieldID.ADDRESS, add);
				result.setFieldString(TFieldID.NUM, num);
				result.setFieldString(TFieldID.PERIOD, time);
				result.setFieldString(TFieldID.ISSUE, Issue);
				result.setAllinfo(all);
				if (cardType != null) {
					if (cardType == TengineID.TIDCARD2 || cardType == TengineID.TIDCARDBACK) {
						result.setIdCardType(cardType == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
					} else {
						result.setIdCardType(InfoCollection.IDCardType.IDNONE);
					}
				} else {
					result.setIdCardType(InfoCollection.IDCardType.IDNONE);
				}

				if (ctx.saveToData) {
					WztUtils.saveBitmap(context, scaleToFit, "sourceBitmap", WztUtils.Extension.png, 100);// 缩放后的图片
					WztUtils.saveBitmap(context, smallBitmap, "smallBitmap", WztUtils.Extension.png, 100);// 头像
				}
				CaptureActivity.sourceBitmap = scaleToFit;// 缩放后的图片
				CaptureActivity.resultBitmap = smallBitmap;// 头像
			}
		}
		// Reached on every path after a successful load, so the engine image is released here.
		ocrEngine.TR_FreeImage();
		return result;
	}

}
