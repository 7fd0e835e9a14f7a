/*
 * Produces a blurred copy of a bitmap by shrinking it to 40% and running RenderScript's Gaussian
 * blur intrinsic on the small copy, so the result is smaller than the source: a 1000x600 input
 * comes back as 400x240.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 实现图片模糊效果的工具类
 * 
 */

public class BitmapBlur {

	/**
	 * @param context
	 *            上下文
	 * @param src
	 *            模糊的底图
	 * @return 执行模糊后的图片
	 */
	public static Bitmap blur(Context context, Bitmap src) {

		// 将缩小后的图片做为预渲染的图片
		Bitmap inputBitmap = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * 0.4f),
				Math.round(src.getHeight() * 0.4f), false);

		// 创建一张渲染后的输出图片
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

		// 模糊半径
		theIntrinsic.setRadius(15f);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);

		// The blurred pixels are copied back into the output bitmap before the allocations, script
		// and RenderScript context are destroyed, since that bitmap is what is returned.
		tmpOut.copyTo(outputBitmap);
		tmpIn.destroy();
		tmpOut.destroy();
		theIntrinsic.destroy();
		rs.destroy();
		return outputBitmap;

	}
}
