/*
 * Runs a tracking submission at most once until re-armed: run() and commit() set a flag, fire the
 * registered callback, then call the subclass's commitInternal(). active() clears the flag so the
 * next commit goes through again. Exceptions thrown by either step are printed and swallowed.
 */
package com.brivetec.moon.sdk.track

import org.json.JSONObject

abstract class Commitable: Runnable {

    internal var mProperty: JSONObject? = null

    internal var mTempProperty: Map<String, Any>? = null

    internal var mCallback: OnCommitCallback? = null

    /**
     * 是否已经触发提交
     */
    private var committed = false

      /**
     * 激活，将属性重置为可提交
     */
    internal fun active() {
      committed = false
    }

    internal abstract fun commitInternal()

    internal fun commit() {
        if (committed) return
        // The flag is set before the work, so a commit that throws still counts as done.
        committed = true
        try{
            mCallback?.onCommit()
            commitInternal()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 提交行为注册完成回调
     */
    internal fun registerOnCommitCallback(callback: OnCommitCallback) {
      this.mCallback = callback
    }

    override fun run() {
        commit()
    }


    interface OnCommitCallback {
        /**
         * 提交时回调（在实际提交之前调用）
         */
        fun onCommit()
    }
}
