/*
 * Holds one video's path, name, extension, timestamps, byte size, id and parent directory, and
 * passes it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so any field that is added or reordered must change
 * in both places. The seven-argument constructor works out the extension from the name, and
 * equality looks only at the path.
 */
package com.brivetec.component.videopicker.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.brivetec.moon.sdk.http.common.BaseModel
import unnamed.StringUtil

class VideoModel() : BaseModel(), Parcelable {

    /**
     * The no-argument constructor leaves the four lateinit strings unset, so reading any of them
     * before they are assigned throws, and that includes toString.
     */
    lateinit var path: String
    lateinit var name: String
    lateinit var extension: String
    var time: Long = 0 // 添加时间
    var duration: Long = 0 // 时长  毫秒级
    var size: Long = 0 // 视频大小  byte
    var id: Int = 0
    lateinit var parentDir: String //当前视频父级目录

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty string, so every lateinit field is set
        // after unparcelling.
        path = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        extension = parcel.readString() ?: ""
        time = parcel.readLong()
        duration = parcel.readLong()
        size = parcel.readLong()
        id = parcel.readInt()
        parentDir = parcel.readString() ?: ""
    }

    constructor(
        path: String,
        name: String,
        time: Long,
        duration: Long,
        size: Long,
        id: Int,
        parentDir: String
    ) : this() {
        this.path = path
        this.name = name
        // 扩展名包含点号，没有点号时记为 "null"
        if (!TextUtils.isEmpty(name) && name.indexOf(".") != -1) {
            // The extension starts at the last dot, so "clip.final.mp4" gives ".mp4" and "a."
            // gives ".".
            this.extension =
                name.substring(name.lastIndexOf("."), name.length)
        } else {
            this.extension = "null"
        }
        this.time = time
        this.duration = duration
        this.size = size
        this.id = id
        this.parentDir = parentDir
    }

    /**
     * Two models match only when both paths are non-empty by StringUtil.isEmpty and equal ignoring
     * case, so "/DCIM/A.mp4" equals "/dcim/a.mp4" whatever the other fields hold; an argument that
     * is not a VideoModel falls back to the superclass check.
     */
    override fun equals(anotherObj: Any?): Boolean {
        if (anotherObj is VideoModel) {
            return if (StringUtil.isEmpty(anotherObj.path))
                false
            else !StringUtil.isEmpty(this.path) && this.path.equals(
                anotherObj.path,
                ignoreCase = true
            )
        }
        return super.equals(anotherObj)
    }


    override fun toString(): String {
        return "VideoModel(path='$path', name='$name', extension='$extension', time=$time, duration=$duration, size=$size, id=$id, parentDir='$parentDir')"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeString(extension)
        dest.writeLong(time)
        dest.writeLong(duration)
        dest.writeLong(size)
        dest.writeInt(id)
        dest.writeString(parentDir)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoModel> {
        override fun createFromParcel(parcel: Parcel): VideoModel {
            return VideoModel(parcel)
        }

        override fun newArray(size: Int): Array<VideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
