/*
 * Helpers for the OCR flow: finding a picked image's file path, naming and saving captured bitmaps
 * as JPEGs, measuring the navigation bar, copying the license file out of assets, and turning an
 * ID card's validity range into dotted dates. savePicture names its file through pictureName,
 * which ends with a four-digit string from getFourRandom. getNavigationBarHeight depends on
 * getWidthDpi. The two date formats are shared by parseIDCardValidDate.
 */
package com.brivetec.moon.ocr.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.text.format.Time
import android.util.DisplayMetrics
import com.brivetec.moon.ocr.MoonOCR
import com.brivetec.moon.sdk.CommonSdk
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import unnamed.IdCardResult

object OCRUtils {

    /**
     * Parses the eight-digit form, e.g. "20150101", which dottedDateFormat then writes as
     * "2015.01.01".
     */
    val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    val dottedDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    /**
     * Expects data.data to be non-null, because the !! throws otherwise.
     */
    fun getFilePath(data: Intent): String {
        val uri = data.data
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // Asks the content resolver for the file path column; if the query returns no cursor or no
        // path, the URI's own path is returned instead.
        val cursor = CommonSdk.app().getContentResolver().query(uri!!, proj, null, null, null);
        cursor?.let {
            val idx = cursor.getColumnIndex(proj[0]);
            val path: String? = if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) else null;
            cursor.close();
            return path ?: uri.path!!
        } ?: return uri.path!!
    }

    /**
     * 生成四位随机数
     */
    fun getFourRandom(): String {
        // nextInt returns 0 to 9999, so the string never has more than four digits.
        val base = 10000
        var Random = Random().nextInt(base)
        var sRando1m = Random.toString()
        val count = sRando1m.length
        // Left-pads with zeros to four digits, e.g. 42 becomes "0042".
        if (count < 4) {
            val counts = 4 - count
            for (i in 1..counts) {
                sRando1m = "0" + sRando1m
            }
        }
        return sRando1m
    }

    /**
     * 存储图片名字
     */
    fun pictureName(tag: String): String {
        var name = "ETOP_$tag"
        val mHHmmss = Time()
        mHHmmss.setToNow()
        // Time.month counts from 0, so 1 is added. Months and days below 10 get a leading zero,
        // e.g. tag "front", month 3, day 7 gives "ETOP_front_<year>0307_<four digits>".
        var month = mHHmmss.month + 1
        name = name + "_" + mHHmmss.year
        if (month < 10) {
            name = name + "0" + month
        } else {
            name = name + month
        }
        val day = mHHmmss.monthDay
        if (day < 10) {
            name = name + "0" + day + "_" + getFourRandom()
        } else {
            name = name + day.toString() + "_" + getFourRandom()
        }
        return name
    }

    /**
     * 存图
     */
    fun savePicture(saveImagePATH: String, bitmap: Bitmap, tag: String): String {
        // The directory string is joined with no separator, so it must already end with one.
        var imagePicPath = saveImagePATH + pictureName(tag) + ".jpg"
        val dirFile = File(saveImagePATH)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val myCaptureFile = File(imagePicPath)
        // A file with the same name from an earlier save is replaced.
        if (myCaptureFile.exists()) {
            val oldFile = myCaptureFile
            oldFile.delete()
        }
        try {
            myCaptureFile.createNewFile()
            val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
            // On IOException the stack trace is printed and the path is returned anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return imagePicPath
    }

    //计算导航栏高度
    fun getNavigationBarHeight(activity: Activity): Int {
        val display = activity.getWindowManager().getDefaultDisplay()
        val width = display.getWidth()
        // A real width different from the display width means a navigation bar takes space.
        if (getWidthDpi(activity) != width) {
            val res = activity.resources
            return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"))
        }
        return 0
    }


    /**
     * Real screen width in pixels, or 0 when it can't be read.
     */
    fun getWidthDpi(activity: Activity): Int {
        val display = activity.getWindowManager().getDefaultDisplay()
        val metrics = DisplayMetrics()
        var widthDpi = 0
        try {
            // getRealMetrics is looked up by reflection, and any exception leaves the result at 0.
            val displayClass = Class.forName("android.view.Display")
            val getRealMetricsMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics::class.java)
            getRealMetricsMethod.invoke(display, metrics)
            widthDpi = metrics.widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return widthDpi
    }

    /**
     * aar包需要引入license
     */
    fun initAuthFile() {
        // Requires the external cache directory to exist, because the !! throws otherwise.
        val fileDir = CommonSdk.app().externalCacheDir!!.path
        val destFile = fileDir + "/" + MoonOCR.authorizationID + ".lic"
        val file = File(destFile)
        if (file.exists()) {
            CommonSdk.app().deleteFile(file.name)
        }
        try {
            // Copies the asset named after MoonOCR.authorizationID in 1024-byte chunks until read
            // returns a count of zero or less.
            val inAssets = CommonSdk.app().assets.open(MoonOCR.authorizationID + ".lic")
            val fos = FileOutputStream(fileDir + "/" + MoonOCR.authorizationID + ".lic")
            var buffer = ByteArray(1024)
            var len: Int = inAssets.read(buffer)
            while (len > 0) {
                fos.write(buffer, 0, len)
                len = inAssets.read(buffer)
            }
            fos.flush()
            fos.close()
            inAssets.close()
        } catch (e: Exception) {

        }
    }


    /**
     * An input such as "20150101-20350101" sets the begin date to "2015.01.01" and the end date to
     * "2035.01.01". A part that fails to parse is stored as given, and a null authority leaves
     * model unchanged.
     */
    fun parseIDCardValidDate(model: IdCardResult, authority: String?) {
     authority?.let {
          val split = authority.split("-")
          if(split.size>0){
              try {
                  val parse = compactDateFormat.parse(split[0])
                  model.validityBeginDate =  dottedDateFormat.format(parse)
              }catch (e:Exception){
                  e.printStackTrace()
                  model.validityBeginDate = split[0]
              }

          }else{
              model.validityBeginDate = ""
              model.validityEndDate = ""
          }

          // With no "-" there is only one part, so the end date becomes empty.
          if(split.size>1){
              try {
                  val parse = compactDateFormat.parse(split[1])
                  model.validityEndDate =  dottedDateFormat.format(parse)
              }catch (e:Exception){
                  e.printStackTrace()
                  model.validityEndDate = split[1]
              }
          }else{
              model.validityEndDate = ""
          }

      }



    }


}
