/*
 * Queries the device's external video media through a cursor loader and passes usable entries to a
 * listener as VideoModel objects. Constructing the object starts the loader at once on the
 * context's activity. onCreateLoader builds the query, sorted newest first by date added.
 * onLoadFinished then reads each row by the projection's column names, skips entries with no size
 * or no path, and reports the list only when it is not empty.
 */
package com.brivetec.component.videopicker

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.brivetec.component.videopicker.model.VideoModel

import java.text.DecimalFormat

import kotlin.math.log10
import kotlin.math.pow

class ScanVideoSource(private val context: Context, private val listener: OnVideoLoadListener) :
    LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Other methods pick columns by index, so the order matters: 0 to 5 are path, name, date
     * added, duration, size and id, and index 2 is the sort key.
     */
    private var projection =
        arrayOf("_data", "_display_name", "date_added", "duration", "_size", "_id")

    init {
        // The cast throws if the context is not an AppCompatActivity, and loader id 102 identifies
        // this query in that activity's loader manager.
        val activity = context as AppCompatActivity
        activity.supportLoaderManager.initLoader(102, null, this)
    }

    private fun getParentFolderName(path: String): String {
        // For a/b/c.mp4 the split gives [a, b, c.mp4], so the second-to-last part, b, is the
        // folder name.
        val split = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return split[split.size - 2]
    }

    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        return CursorLoader(
            context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            projection[2] + " DESC"
        )
    }

    private fun readableFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }


    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor?) {
        //遍历所有条目，将数据保存在data中
        val videoModels = mutableListOf<VideoModel>()
        if (cursor == null) return
        try {
            while (cursor.moveToNext()) {
                val videoPath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
                val videoName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]))
                val createTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]))
                val duration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[3]))
                val size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[4]))
                val videoId = cursor.getInt(cursor.getColumnIndexOrThrow(projection[5]))

                if (size < 1) //判断该文件存不在,check file exists or not
                    continue
                if (videoPath == null || videoPath.isEmpty())//判断文件路径是否为空,check videoPath is empty or not
                    continue
                val folderName: String = getParentFolderName(videoPath)
                videoModels.add(
                    VideoModel(
                        videoPath,
                        videoName,
                        createTime,
                        duration,
                        size,
                        videoId,
                        folderName
                    )
                )
            }
            // When nothing is found the listener is not called at all, so it never receives an
            // empty list.
            if (videoModels.size <= 0) return
            listener.onVideoLoad(videoModels)
        } catch (e: Exception) {
            cursor.close()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}
    interface OnVideoLoadListener {
        fun onVideoLoad(videoList: List<VideoModel>)
    }

}
