/*
 * A lazily created, process-wide singleton that keeps the Application passed to init and forwards
 * each recording call to a static RecordService method. bindService, unbindService, startRecording
 * and stopRecording do nothing until init has stored an Application, and startRecording also logs
 * that case. The listener, format, prepare, config and file-path calls forward without that check.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordService;
import com.zlw.main.recorderlib.utils.Logger;

/**
 * 录音管理
 */

public class RecorderManager {

    public static final String TAG = "tx";
    @SuppressLint("StaticFieldLeak")
    public static volatile RecorderManager instance;
    public Application application;

    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                // Re-checked under the lock so that two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param application Application
     * @param logEnable   是否打印日志
     */
    public void init(Application application, boolean logEnable) {
        this.application = application;
        // logEnable goes into a static Logger field, so it applies process-wide and the last init
        // call decides it.
        Logger.b = logEnable;
    }

    /**
     * 绑定录音服务
     */
    public void bindService() {
        if (application == null) return;
        RecordService.a(application);
    }

    /**
     * 解除绑定录音服务
     */
    public void unbindService() {
        if (application == null) return;
        RecordService.b(application);
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        if (application == null) {
            Logger.b(TAG, "未进行初始化");
            return;
        }
        Logger.c(TAG, "start...");
        RecordService.c(application);
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (application == null) return;
        RecordService.d(application);
    }

    /**
     * 录音状态监听
     *
     * @param listener RecordStateListener
     */
    public void setStateListener(RecordStateListener listener) {
        // setStateListener and setDataListener call overloads of the same static method name,
        // chosen by the listener's type.
        RecordService.a(listener);
    }

    /**
     * 录音结果监听
     *
     * @param listener FileResultCallback
     */
    public void setDataListener(FileResultCallback listener) {
        RecordService.a(listener);
    }

    /**
     * @param recordFormat RecordConfig.RecordFormat
     * @return 是否支持
     */
    public boolean isFormatSupported(RecordConfig.RecordFormat recordFormat) {
        return RecordService.a(recordFormat);
    }

    /**
     * 录音准备
     *
     * @param recordConfig RecordConfig
     * @return 是否准备就绪，可以进行录音
     */
    public boolean prepare(RecordConfig recordConfig) {
        return RecordService.a(recordConfig);
    }

    /**
     * 获取录音配置
     *
     * @return RecordConfig
     */
    public RecordConfig getRecordConfig() {
        return RecordService.f();
    }

    /**
     * 设置录音文件路径
     *
     * @param filePath 录音文件路径
     */
    public void setFilePath(String filePath) {
        RecordService.b(filePath);
    }
}
