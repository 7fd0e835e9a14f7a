/*
 * Hosts a real-time audio/video room inside a FrameLayout through the RTC SDK's QNRTCEngine.
 * Construction reads the real screen size, inflates a layout with nine small track views and one
 * full-screen view, and builds the engine from SharedPreferences settings. It then creates local
 * tracks for the stored capture mode, starts the camera when a camera track exists, hands the
 * non-screen local tracks to TrackWindowMgr and joins the room. The engine calls back into this
 * view: on CONNECTED it publishes the local tracks, and subscribed, unpublished or muted remote
 * tracks are forwarded to TrackWindowMgr. The hang-up button leaves and destroys the engine and
 * calls FloatActionController's stopMonkServer; the scale button calls into the FloatLayout given
 * through setParentsView.
 */
package share.moon.meili.com.qiniu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import share.moon.meili.com.moon_live_qiniu.R;
import share.moon.meili.com.qiniu.floatwindow.FloatActionController;
import share.moon.meili.com.qiniu.floatwindow.view.FloatLayout;
import share.moon.meili.com.qiniu.utils.Config;
import share.moon.meili.com.qiniu.utils.TrackWindowMgr;

/**
 * Passed as the listener in initQNRTCEngine, so every callback below comes from the engine this
 * view creates.
 */
public class RoomLivingView extends FrameLayout implements QNRTCEngineEventListener {
    /**
     * 1500 * 1000 = 1,500,000, given to setBitrate for the screen track in capture modes 1 and 3.
     */
    public static final int BITRATE_FOR_SCREEN_VIDEO = 1500 * 1000;

    public LinearLayout mHangOn;
    public ImageView mScaleView;
    public LinearLayout mSwitchCamera;
    public UserTrackView mTrackWindowFullScreen;
    public Context mContext;
    /**
     * Assigned by the token constructor before initContent runs; initContent copies it into
     * mRoomToken, which is the value joinRoom reads.
     */
    public String roomToken;
    public String mRoomToken;
    /**
     * Read from the "captureMode" preference: 0 is camera, 1 is screen, 3 is screen plus camera,
     * and any other value publishes audio only.
     */
    public int mCaptureMode = 0;


    /**
     * Key under which the local tracks are registered with TrackWindowMgr; initContent sets it to
     * the fixed "8888".
     */
    public String mUserId;

    public QNRTCEngine mEngine;

    /**
     * Filled from R.array.hw_black_list; a device whose Build.MODEL appears here gets hardware
     * coding turned off.
     */
    public List<String> mHWBlackList = new ArrayList<>();
    /**
     * The nine small views a to i in layout order, handed to TrackWindowMgr together with the
     * full-screen view.
     */
    public List<UserTrackView> mTrackWindowsList;

    /**
     * Full display size from getRealMetrics, used for the half-size screen capture format and by
     * TrackWindowMgr.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    public TrackWindowMgr mTrackWindowMgr;
    public QNTrackInfo mLocalVideoTrack;
    public QNTrackInfo mLocalScreenTrack;
    public QNTrackInfo mLocalAudioTrack;
    public List<QNTrackInfo> mLocalTrackList;
    /**
     * Set to true only in onRoomStateChanged when the room reaches CONNECTED.
     */
    public boolean mIsJoinedRoom = false;
    public AlertDialog mKickOutDialog;
    public FloatLayout mFloatView;

    /**
     * The token is stored in roomToken before initContent, so the join made during construction
     * uses it.
     */
    public RoomLivingView(final Context context, String roomToken) {
        super(context);
        this.mContext = context;
        this.roomToken = roomToken;
        initContent(this.mContext);
    }

    /**
     * Constructor used for inflation from XML; runs the same setup, including the room join.
     */
    public RoomLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initContent(this.mContext);
    }

    private void initContent(final Context context) {

        WindowManager mWManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWManager.getDefaultDisplay().getRealMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.activity_muti_track_room_refactor, this);

        mHangOn = (LinearLayout) findViewById(R.id.mHangOn);
        mScaleView = (ImageView) findViewById(R.id.log_shown_button);
        mSwitchCamera = (LinearLayout) findViewById(R.id.mSwitchCamera);
        mTrackWindowFullScreen = (UserTrackView) findViewById(R.id.track_window_full_screen);


        mRoomToken = roomToken;
        // 由用户自行指定一个唯一的 ID 作为 userId，如当前用户 ID
        mUserId = "8888";
        // Copied into a LinkedList because Arrays.asList returns a fixed-size list.
        mTrackWindowsList = new LinkedList<>(Arrays.asList(
                (UserTrackView) findViewById(R.id.track_window_a),
                (UserTrackView) findViewById(R.id.track_window_b),
                (UserTrackView) findViewById(R.id.track_window_c),
                (UserTrackView) findViewById(R.id.track_window_d),
                (UserTrackView) findViewById(R.id.track_window_e),
                (UserTrackView) findViewById(R.id.track_window_f),
                (UserTrackView) findViewById(R.id.track_window_g),
                (UserTrackView) findViewById(R.id.track_window_h),
                (UserTrackView) findViewById(R.id.track_window_i)
        ));

        // Order matters: the engine must exist before the track builders and startCapture use it,
        // and the tracks must exist before they are copied into TrackWindowMgr.
        initQNRTCEngine();
        initLocalTrackInfoList();
        // Non-null only in capture modes 0 and 3.
        if (mLocalVideoTrack != null) {
            mEngine.startCapture(); // the camera track's frames come from the started camera
        }

        Log.e("tagtagmScreenWidth", "" + mScreenWidth);
        Log.e("mScreenHeight", "" + mScreenHeight);
        mTrackWindowMgr = new TrackWindowMgr(mUserId, mScreenWidth, mScreenHeight, dm.density,
                mEngine, mTrackWindowFullScreen, mTrackWindowsList);
        // Works on a copy so the published mLocalTrackList keeps the screen track. In mode 3,
        // [audio, screen, camera] becomes [audio, camera]. In mode 0 mLocalScreenTrack is null,
        // remove(null) matches no element, and the copy is unchanged.
        List<QNTrackInfo> trackInfoList = new ArrayList<>(mLocalTrackList);
        trackInfoList.remove(mLocalScreenTrack); // 本地屏幕画面不显示
        mTrackWindowMgr.addTrackInfo(mUserId, trackInfoList);
        Log.e("tag", 0 + "chengg");
        Toast.makeText(getContext(), "1" + mRoomToken, Toast.LENGTH_SHORT).show();
        // 调用 joinRoom 方法加入房间，mRoomToken 为房间凭证，类型为 String
        if (!mIsJoinedRoom) {
            mEngine.joinRoom(mRoomToken);
        }
        mHangOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the first hang-up mEngine is null, so later hang-up or camera-switch
                // clicks skip the engine calls; leaveRoom comes before destroy.
                if (mEngine != null) {
                    mEngine.leaveRoom(); // 调用 SDK 的 leaveRoom 方法离开房间
                    mEngine.destroy();
                    mEngine = null;
                }
                FloatActionController.getInstance().stopMonkServer(mContext);
                Toast.makeText(mContext, "挂断了", Toast.LENGTH_LONG).show();
            }
        });
        mSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEngine != null) {
                    // Both callbacks are empty, so the outcome of the switch is not acted on.
                    mEngine.switchCamera(new QNCameraSwitchResultCallback() {
                        @Override
                        public void onCameraSwitchDone(boolean b) {
                        }

                        @Override
                        public void onCameraSwitchError(String s) {
                        }
                    });
                }
            }
        });
        mScaleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "点击了缩放", Toast.LENGTH_LONG).show();
                Log.e("getparent", getParent() + "");
                Log.e("getRootView", getRootView() + "");
                // Depends on setParentsView having supplied mFloatView before this click.
                mFloatView.onScaleView();
            }
        });
    }

    /**
     * 使用 RTC SDK API 之前需要先调用此方法创建一个 RTC 实例
     */
    private void initQNRTCEngine() {
        // Preferences file named after the app_name string; each missing key falls back to entry 1
        // of the matching Config default array, or to 0 or false.
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        int width = sp.getInt("width", Config.DEFAULT_RESOLUTION[1][0]);
        int height = sp.getInt("height", Config.DEFAULT_RESOLUTION[1][1]);
        int fps = sp.getInt("fps", Config.DEFAULT_FPS[1]);
        // An encodeMode of 0 enables hardware coding; any other stored value, such as 1, selects
        // software coding.
        boolean hwCodecEnabled = sp.getInt("encodeMode", 0) == 0;
        int bitrate = sp.getInt("bitrate", Config.DEFAULT_BITRATE[1]);
        boolean maintainRes = sp.getBoolean("maintainRes", false);
        mCaptureMode = sp.getInt("captureMode", 0);

        String[] hwBlackList = getResources().getStringArray(R.array.hw_black_list);
        mHWBlackList.addAll(Arrays.asList(hwBlackList));
        // The device blacklist overrides the stored preference.
        if (mHWBlackList.contains(Build.MODEL)) {
            hwCodecEnabled = false;
        }

        // The same width, height and fps serve as both encode and preview format.
        QNVideoFormat videoFormat = new QNVideoFormat(width, height, fps);
        QNRTCSetting setting = new QNRTCSetting();
        setting.setCameraID(QNRTCSetting.CAMERA_FACING_ID.FRONT)
                .setHWCodecEnabled(hwCodecEnabled)
                .setMaintainResolution(maintainRes)
                .setVideoBitrate(bitrate)
                .setVideoEncodeFormat(videoFormat)
                .setVideoPreviewFormat(videoFormat);

        // 创建 QNRTCEngine 实例
        mEngine = QNRTCEngine.createEngine(mContext.getApplicationContext(), setting, this);
    }

    /**
     * 按采集模式创建本地要发布的音视频 track 列表：
     * 0 摄像头，1 屏幕，3 屏幕 + 摄像头；音频 track 总会创建
     */
    private void initLocalTrackInfoList() {
        // The audio track is created in every mode and is always the first entry, marked as
        // master.
        mLocalTrackList = new ArrayList<>();
        // 创建本地的音频 track 并设置音频 master 为本地
        mLocalAudioTrack = mEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO) // 设置本次创建 trackInfo 的类型，此为音频类型
                .setMaster(true) // 设置该音频 track 是否为 Master
                .create(); // 创建
        mLocalTrackList.add(mLocalAudioTrack); // 将 mLocalAudioTrack 添加到该房间发布的列表

        // Integer halves of the screen at 15 fps, used only by screen tracks; for example 1080 x
        // 2340 gives 540 x 1170, and an odd 1081 gives 540.
        QNVideoFormat selectCaptureFormat = new QNVideoFormat(mScreenWidth / 2, mScreenHeight / 2, 15);
        switch (mCaptureMode) {
            case 0:
                // 创建本地的摄像头视频 track 并设置视频的 Master 为本地
                mLocalVideoTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_CAMERA) // 设置本次创建 trackInfo 的类型，此为摄像头视频
                        .setMaster(true) // 设置该视频 track 是否为 Master
                        .setTag("camera") // 设置该视频 track 的 Tag，Tag 可以用作业务识别 track
                        .create(); // 创建
                mLocalTrackList.add(mLocalVideoTrack); // 将 mLocalVideoTrack 添加到该房间发布的列表
                break;
            case 1:
                // 创建 本地的屏幕视频 track 并设置视频的 Master 为本地
                mLocalScreenTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_SCREEN) // 设置本次创建 trackInfo 的类型为屏幕视频
                        .setVideoPreviewFormat(selectCaptureFormat)
                        .setBitrate(BITRATE_FOR_SCREEN_VIDEO)
                        .setMaster(true)
                        .setTag("screen")
                        .create(); // 创建
                mLocalTrackList.add(mLocalScreenTrack); // 将 mLocalScreenTrack 添加到该房间发布的列表
                break;
            case 3:
                // 创建 本地的屏幕视频 track 并设置视频的 Master 为本地
                mLocalScreenTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_SCREEN) // 设置本次创建 trackInfo 的类型为屏幕视频
                        .setVideoPreviewFormat(selectCaptureFormat)
                        .setBitrate(BITRATE_FOR_SCREEN_VIDEO)
                        .setMaster(true)
                        .setTag("screen")
                        .create(); // 创建
                // 创建 本地的摄像头视频 track
                mLocalVideoTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_CAMERA) // 设置本次创建 trackInfo 的类型为摄像头视频
                        .setTag("camera")
                        .create(); // 创建
                // The published order is screen, then camera.
                mLocalTrackList.add(mLocalScreenTrack); // 将 mLocalScreenTrack 添加到该房间发布的列表
                mLocalTrackList.add(mLocalVideoTrack); // 将 mLocalVideoTrack 添加到该房间发布的列表
                break;
            // Mode 2 or any unlisted value leaves only the audio track.
            default:
                break;
        }
    }

    // 远端用户取消发布
    @Override
    public void onRemoteUnpublished(String userId, List<QNTrackInfo> list) {
        // mTrackWindowMgr is created after the engine, so a callback that arrives earlier is
        // dropped by this check.
        if (mTrackWindowMgr != null) {
            mTrackWindowMgr.removeTrackInfo(userId, list);
        }
    }

    // 远端用户 mute 状态更新
    @Override
    public void onRemoteUserMuted(String userId, List<QNTrackInfo> trackInfoList) {
        if (mTrackWindowMgr != null) {
            // Only the user id is forwarded; the muted track list is not passed on.
            mTrackWindowMgr.onTrackInfoMuted(userId);
        }
    }

    @Override
    public void onLocalPublished(List<QNTrackInfo> trackInfoList) {
    }

    // 远端用户发布需要本地订阅的列表
    @Override
    public void onRemotePublished(String userId, List<QNTrackInfo> list) {
    }

    // 远端用户加入房间
    @Override
    public void onRemoteUserJoined(String userId, String userData) {
    }

    // 远端用户离开房间
    @Override
    public void onRemoteUserLeft(String userId) {
    }

    // 房间状态变更回调，如重连中、已重连和重连失败
    @Override
    public void onRoomStateChanged(QNRoomState state) {
        // Only CONNECTED is handled. The full local list is published, including the screen track
        // that is not shown locally; reconnect states fall to default and do nothing.
        switch (state) {
            case CONNECTED:
                mEngine.publishTracks(mLocalTrackList); // 将本地音视频添加到要发布的列表
                Toast.makeText(getContext(), getContext().getString(R.string.connected_to_room), Toast.LENGTH_SHORT).show();
                mIsJoinedRoom = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubscribed(String userId, List<QNTrackInfo> trackInfoList) {
        // Subscribed remote tracks go to the same manager that holds the local tracks, keyed by
        // the remote user id.
        if (mTrackWindowMgr != null) {
            mTrackWindowMgr.addTrackInfo(userId, trackInfoList);
        }
    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

    }

    @Override
    public void onKickedOut(String s) {
    }

    @Override
    public void onError(int errorCode, String msg) {
    }

    @Override
    public void onCreateMergeJobSuccess(String s) {
    }

    /**
     * Must be called before the scale button is tapped, since its click handler uses mFloatView.
     */
    public void setParentsView(FloatLayout view) {
        mFloatView = view;
    }

    /**
     * Only replaces mRoomToken; the join in initContent has already read the value present during
     * construction.
     */
    public void setRoomToken(String roomToken) {
        this.mRoomToken = roomToken;
    }
}
