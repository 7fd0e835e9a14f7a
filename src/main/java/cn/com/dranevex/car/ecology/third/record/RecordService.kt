/*
 * Wraps the RecordManager singleton in static calls, so callers set up and drive audio recording
 * without using the library directly. init sets the manager up with the application, MP3 output, a
 * 16000 sample rate and an encoding setting. The other calls pass start, stop, pause, resume,
 * directory and listener changes to that same instance. Finished recordings reach the caller as a
 * File through the lambda given to setResultListener.
 */
package cn.com.dranevex.car.ecology.third.record

import android.content.Context

import com.brivetec.moon.sdk.app.BaseApplication
import com.zlw.main.recorderlib.recorder.RecordConfig

import java.io.File

import unnamed.FileResultCallback
import unnamed.RecordManager
import unnamed.RecordStateListener

class RecordService {
    companion object {
        fun init(baseApplication: BaseApplication) {
            RecordManager.getInstance().init(baseApplication, false)
            RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
            // Sample rate and encoding are applied in two separate passes, each reading the
            // manager's current config, changing one value and handing it back.
            RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(16000))
            RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(3))
        }

        fun setRecordStateListener(listener: RecordStateListener) {
            RecordManager.getInstance().setRecordStateListener(listener)
        }

        fun start(context: Context) {
            RecordManager.getInstance().start()
        }

        fun stop(context: Context) {
            RecordManager.getInstance().stop()
        }

        fun reset(context: Context) {

        }
        fun pause(context:Context){
            RecordManager.getInstance().pause()
        }
        fun resume(context: Context){
            RecordManager.getInstance().resume()
        }

        fun setResultListener(successLambda: ((File) -> Unit)?) {
            // A null lambda still registers a callback; it then ignores every result.
            RecordManager.getInstance().setRecordResultListener(object : FileResultCallback {

                override fun onResult(result: File) {
                    successLambda?.invoke(result)
                }
            })
        }

        fun changePath(path: String) {
            RecordManager.getInstance().changeRecordDir(path)
        }
    }
}
