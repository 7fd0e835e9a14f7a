/*
 * Hosts a video call on the Qiniu RTC engine inside a FrameLayout: it inflates one full-screen
 * track window and nine small ones, builds the engine from saved preferences, creates local audio
 * and video tracks for the chosen capture mode and hands the non-screen ones to TrackWindowMgr for
 * display. The view is also the engine's event listener. On CONNECTED it publishes the local
 * tracks and starts the chronometer, and subscribed remote tracks are added to the window manager.
 * A remote user leaving, or certain error codes, call leaveRoom, which updates
 * VideoStatus.isLiving and hides the floating window. setRoomToken joins the room and stores the
 * token for rejoining after some errors. onDetachedFromWindow destroys the engine and disposes the
 * track views.
 */
package share.moon.meili.com.qiniu.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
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
import share.moon.meili.com.qiniu.floatwindow.FloatWindowManager;
import share.moon.meili.com.qiniu.floatwindow.VideoStatus;
import share.moon.meili.com.qiniu.floatwindow.view.FloatLayout;
import share.moon.meili.com.qiniu.utils.Config;
import share.moon.meili.com.qiniu.utils.TrackWindowMgr;

/**
 * Passed as the listener in initQNRTCEngine, so every room, track and error callback below runs
 * against this view's fields.
 */
public class RoomView extends FrameLayout implements QNRTCEngineEventListener {
    public QNRTCEngine mEngine; // 七牛 RTC SDK 的核心类
    /**
     * Overwritten from the "captureMode" preference before the tracks are built: 0 camera, 1
     * screen, 2 custom (no video track), 3 both.
     */
    public int mCaptureMode = 0; // 捕获模式
    public QNTrackInfo mLocalAudioTrack; // 本地音频轨道
    public QNTrackInfo mLocalVideoTrack; // 本地相机视频轨道
    public QNTrackInfo mLocalScreenTrack; // 本地屏幕视频轨道
    /**
     * Published in full on CONNECTED, while the window manager gets a copy with the screen track
     * removed.
     */
    public List<QNTrackInfo> mLocalTrackList; // 存储本地音视频信息的列表
    /**
     * Filled from R.array.hw_black_list; a device whose Build.MODEL is listed has hardware codec
     * turned off whatever the preference says.
     */
    public List<String> mHWBlackList = new ArrayList<>();//硬解黑名单
    public Context mContext;
    /**
     * Delegates to the two-argument constructor, which does all the setup including engine
     * creation.
     */
    public RoomView(Context context) {
        this(context, null);
        mContext = context;
    }

    public String mRoomToken; // 房间 token
    public String mUserId; // 用户 ID

    /**
     * Applied to screen tracks only, in capture modes 1 and 3.
     */
    public static final int BITRATE_FOR_SCREEN_VIDEO = 1500000; //1.5Mbps

    public TrackWindowMgr mTrackWindowMgr;
    public UserTrackView mTrackWindowFullScreen;
    /**
     * Holds the nine small windows a to i in that order, given to TrackWindowMgr along with the
     * full-screen window.
     */
    public List<UserTrackView> mTrackWindowsList;
    public LinearLayout mHangOn;
    public LinearLayout mSwitchCamera;
    public ImageView mScaleView;
    public int mScreenWidth = 0; // 屏幕宽度像素点
    public int mScreenHeight = 0; // 屏幕高度像素点
    public Chronometer mTimer;
    /**
     * Set on CONNECTED; once true, setRoomToken stores a new token without calling joinRoom.
     */
    public boolean mIsJoinedRoom = false;
    public FloatLayout mFloatView;

    public RoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics give the full display size including system bars; these pixels size the
        // screen-track preview and the window manager's layout.
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.activity_muti_track_room_refactor, this);
        mHangOn = findViewById(R.id.mHangOn);
        mScaleView = findViewById(R.id.log_shown_button);
        mSwitchCamera = findViewById(R.id.mSwitchCamera);
        mTrackWindowFullScreen = findViewById(R.id.track_window_full_screen);
        mTrackWindowsList = new LinkedList(Arrays.asList(
                findViewById(R.id.track_window_a),
                findViewById(R.id.track_window_b),
                findViewById(R.id.track_window_c),
                findViewById(R.id.track_window_d),
                findViewById(R.id.track_window_e),
                findViewById(R.id.track_window_f),
                findViewById(R.id.track_window_g),
                findViewById(R.id.track_window_h),
                findViewById(R.id.track_window_i)
        ));

        mTimer = findViewById(R.id.timer);

        // Order matters: initQNRTCEngine loads mCaptureMode and creates mEngine, and
        // initLocalTrackInfoList needs both to pick and build the tracks.
        initQNRTCEngine();//创建QNRTC引擎
        initLocalTrackInfoList();//创建音视频track
        // The camera track is null in modes 1 and 2, so capture starts only when a camera track
        // exists.
        if (mLocalVideoTrack != null) {
            mEngine.startCapture(); // the camera track's frames come from the started camera
        }

        mUserId = "8888";

        mTrackWindowMgr = new TrackWindowMgr(mUserId,
                mScreenWidth, mScreenHeight, displayMetrics.density,
                mEngine, mTrackWindowFullScreen, mTrackWindowsList);

        // Copying keeps mLocalTrackList whole for publishing; remove(null) changes nothing when
        // there is no screen track. Example: mode 3 gives [audio, screen, camera], and [audio,
        // camera] goes to the windows.
        List<QNTrackInfo> trackInfoList = new ArrayList<>(mLocalTrackList);
        trackInfoList.remove(mLocalScreenTrack);
        mTrackWindowMgr.addTrackInfo(mUserId, trackInfoList);
        mHangOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the room but keeps the engine; it is destroyed only in
                // onDetachedFromWindow.
                leaveRoom();
                Toast.makeText(context,"挂断了",Toast.LENGTH_LONG).show();
            }
        });
        mSwitchCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEngine != null) {
                    // Both callbacks are empty, so a failed switch gives the user no feedback.
                    mEngine.switchCamera(new QNCameraSwitchResultCallback() {
                        @Override
                        public void onCameraSwitchDone(boolean isFrontCamera) {

                        }

                        @Override
                        public void onCameraSwitchError(String errorMessage) {

                        }
                    });
                }
            }
        });
        mScaleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("getparent",getParent()+"");
                Log.e("getRootView",getRootView()+"");
                // Relies on setParentsView having been called before the button is tapped.
                mFloatView.onScaleView();
            }
        });
    }

    private void initLocalTrackInfoList() {
        mLocalTrackList = new ArrayList<>();
        // The audio track is built in every mode and is always the first list entry.
        mLocalAudioTrack = mEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO)
                .setMaster(true) //Audio track 需设置为 master
                .create();

        mLocalTrackList.add(mLocalAudioTrack);

        // Half the display size at 15 fps, used only by screen tracks; a 1080x2340 display gives
        // 540x1170.
        QNVideoFormat videoFormat = new QNVideoFormat(mScreenWidth / 2, mScreenHeight / 2, 15);
        switch (mCaptureMode) {
            case 0: { // camera
                mLocalVideoTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_CAMERA)
                        .setMaster(true) //only one video track could be master
                        .setTag("camera")
                        .create();
                mLocalTrackList.add(mLocalVideoTrack);
                break;
            }
            case 1: { // screen
                mLocalScreenTrack = mEngine.createTrackInfoBuilder()
                        .setVideoPreviewFormat(videoFormat)
                        .setBitrate(BITRATE_FOR_SCREEN_VIDEO)
                        .setSourceType(QNSourceType.VIDEO_SCREEN)
                        .setMaster(true) //only one video track could be master
                        .setTag("screen")
                        .create();
                mLocalTrackList.add(mLocalScreenTrack);
                break;
            }
            // Mode 2 adds no video track, so only audio is published.
            case 2: {// custom

                break;
            }
            // Here the screen track is the master and the camera track is not.
            case 3: { // both
                mLocalScreenTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_SCREEN)
                        .setVideoPreviewFormat(videoFormat)
                        .setBitrate(BITRATE_FOR_SCREEN_VIDEO)
                        .setMaster(true) //only one video track could be master
                        .setTag("screen")
                        .create();
                mLocalVideoTrack = mEngine.createTrackInfoBuilder()
                        .setSourceType(QNSourceType.VIDEO_CAMERA)
                        .setTag("camera")
                        .create();

                mLocalTrackList.add(mLocalScreenTrack);
                mLocalTrackList.add(mLocalVideoTrack);
                break;
            }
            default:
                break;
        }
    }
    private void initQNRTCEngine() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getString(
                R.string.app_name), Context.MODE_PRIVATE);

        // Values missing from preferences fall back to row 1 of the Config default tables.
        int width = preferences.getInt("width",
                Config.DEFAULT_RESOLUTION[1][0]);
        int height = preferences.getInt("height",
                Config.DEFAULT_RESOLUTION[1][1]);
        int fps = preferences.getInt("fps", Config.DEFAULT_FPS[1]);
        // An encodeMode of 0, or none stored, enables hardware codec; any other stored value
        // disables it.
        boolean enableHWCodec = preferences.getInt("encodeMode", 0) ==
                0;
        int bitrate = preferences.getInt("bitrate",
                Config.DEFAULT_BITRATE[1]);
        boolean keepResolution = preferences.getBoolean("maintainRes", false);
        mCaptureMode = preferences.getInt("captureMode", 0);

        String[] blackList = getResources().getStringArray(R.array.hw_black_list);
        mHWBlackList.addAll(Arrays.asList(blackList));
        if (mHWBlackList.contains(Build.MODEL)) {
            enableHWCodec = false;
        }
        // One format serves as both encode and preview format.
        QNVideoFormat mPreviewFormat = new QNVideoFormat(width, height, fps);
        QNRTCSetting setting = new QNRTCSetting();
        setting.setCameraID(QNRTCSetting.CAMERA_FACING_ID.FRONT)
                .setHWCodecEnabled(enableHWCodec)
                .setMaintainResolution(keepResolution)
                .setVideoBitrate(bitrate)
                .setVideoEncodeFormat(mPreviewFormat)
                .setVideoPreviewFormat(mPreviewFormat);
        // The engine gets the application context, while this view keeps mContext for toasts and
        // resources.
        mEngine = QNRTCEngine.createEngine(mContext.getApplicationContext(), setting, this); //创建引擎
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sets the same status value that leaveRoom sets.
        VideoStatus.isLiving = 90021;
        if (mEngine != null) {
            mEngine.destroy();
            // Nulled after destroy so the null checks in leaveRoom and the camera-switch listener
            // skip it.
            mEngine = null;
        }
        if (mTrackWindowFullScreen != null) {
            mTrackWindowFullScreen.dispose();
        }
        for (UserTrackView userTrackView : mTrackWindowsList) {
            userTrackView.dispose();
        }
        // Cleared after disposing so the list no longer holds disposed views.
        mTrackWindowsList.clear();
    }

    @Override
    public void onRoomStateChanged(QNRoomState state) {
        switch (state) {
            case CONNECTED:
                // Publishes every local track, including the screen track that the windows never
                // show.
                mEngine.publishTracks(mLocalTrackList); //加入房间之后发布本地的所有音视频轨道
                Toast.makeText(mContext, mContext.getString(R.string.connected_to_room), Toast.LENGTH_SHORT)
                        .show();
                VideoStatus.isLiving = 90020;
                // When the local user is the first in the room it leaves at once; the code below
                // still marks the room joined and starts the timer.
                if (mEngine.isFirstUser()){//第一个人就要被挂断
                    leaveRoom();
                    Toast.makeText(mContext,"审核员不在房间内，已挂断...",Toast.LENGTH_LONG).show();

                }
                mIsJoinedRoom = true;
                startTimer();
                break;
            case CONNECTING:
                Toast.makeText(mContext, mContext.getString(R.string.connecting_to), Toast.LENGTH_SHORT)
                        .show();
                break;
            case RECONNECTING:
                Toast.makeText(mContext, mContext.getString(R.string.reconnecting_to_room), Toast.LENGTH_SHORT)
                        .show();
                // The timer stops while reconnecting; RECONNECTED restarts it from zero because
                // startTimer resets its base.
                stopTimer();
                break;
            case RECONNECTED:
                Toast.makeText(mContext, mContext.getString(R.string.connected_to_room), Toast.LENGTH_SHORT)
                        .show();
                startTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Codes fall into three outcomes: leave, rebuild the windows and rejoin with the saved
        // token, or show a toast and leave; other codes are only logged.
        switch (errorCode) {
            case 20103:
            case 10001:
            case 10002:
                leaveRoom();
                break;
            case 20111:
            case 10004:
                // The windows are reset and the local non-screen tracks re-added, filtered as in
                // the constructor, before rejoining with mRoomToken, which setRoomToken must
                // already have stored.
                mTrackWindowMgr.reset();
                List<QNTrackInfo> trackInfoList = new ArrayList<>(mLocalTrackList);
                trackInfoList.remove(mLocalScreenTrack);
                mTrackWindowMgr.addTrackInfo(mUserId, trackInfoList);
                mEngine.joinRoom(mRoomToken);
                break;
            case 20500:
            case 10022:
                Toast.makeText(mContext, "连接失败", Toast.LENGTH_LONG).show();
                leaveRoom();
                break;
            default:
        Log.e("jiang", "errorCode:" + errorCode + " description:" + errorMessage);
                break;
        }
    }

    /**
     * Leaves the room but keeps the engine alive, then hides the floating window through
     * FloatWindowManager.
     */
    private void leaveRoom(){
        if (mEngine != null) {
            mEngine.leaveRoom();
        }
        VideoStatus.isLiving = 90021;
        FloatWindowManager.hideLiving();
    }
    @Override
    public void onLocalPublished(List<QNTrackInfo> list) {
    }

    @Override
    public void onRemotePublished(String userId, List<QNTrackInfo> list) {
    }

    @Override
    public void onSubscribed(String userId, List<QNTrackInfo> list) {
        if (mTrackWindowMgr != null) {
            // Subscribed remote tracks are added to the windows under the remote user's id.
            mTrackWindowMgr.addTrackInfo(userId, list);
        }
    }

    @Override
    public void onRemoteUnpublished(String userId, List<QNTrackInfo> list) {
        //handle remote unpublished
        if (mTrackWindowMgr != null) {
            // Removes the unpublished tracks from the windows under that user's id.
            mTrackWindowMgr.removeTrackInfo(userId, list);
        }
    }

    @Override
    public void onRemoteUserJoined(String s, String s1) {

    }

    @Override
    public void onRemoteUserLeft(String s) {
        //handle user left
        leaveRoom();
        Toast.makeText(mContext,"审核员已退出，为您自动挂断...",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {
        //handle remote muted
        if (mTrackWindowMgr != null) {
            // Only the user id reaches the window manager; the muted track list is not passed on.
            mTrackWindowMgr.onTrackInfoMuted(s);
        }
    }

    @Override
    public void onCreateMergeJobSuccess(String s) {

    }

    @Override
    public void onKickedOut(String s) {

    }

    @Override
    public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {

    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

    }
    public void stopTimer(){
        mTimer.stop();
    }

    public void startTimer(){
        // Resetting the base to now makes the display restart at 00:00 on each start.
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hidden only when width and height both shrink, e.g. 1080x1920 to 360x640; the first
        // layout has old sizes of 0, so the views stay visible.
        if (h<oldh&&w<oldw){//没有空间的局部view、小窗口模式
            mScaleView.setVisibility(View.GONE);
            mTimer.setVisibility(View.GONE);
        }else {
            mScaleView.setVisibility(View.VISIBLE);
            mTimer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows again the two views that onSizeChanged may have hidden.
     */
    public void setScaleVisable(){
        mScaleView.setVisibility(View.VISIBLE);
        mTimer.setVisibility(View.VISIBLE);
    }
    /**
     * Gives the scale button the floating layout it calls onScaleView on.
     */
    public void setParentsView(FloatLayout floatView) {
        this.mFloatView = floatView;
    }

    public void setRoomToken(String roomToken) {
        // 保存 token，出错重连时使用
        mRoomToken = roomToken;
        // Joins only before the first CONNECTED; later calls just replace the token used for
        // rejoining.
        if (!mIsJoinedRoom)//如果没进入房间则进入房间
        mEngine.joinRoom(roomToken);
    }
}
