package share.moon.meili.com.qiniu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's window in the live room. The engine renders the user's video track into its surface; a muted or
 * missing video leaves the dark background.
 */
public class UserTrackView extends FrameLayout {
    public String mUserId;
    /**
     * Each track is kept once; the contains check relies on QNTrackInfo equality.
     */
    public final List<QNTrackInfo> mTrackInfoList = new ArrayList<>();
    public QNSurfaceView mSurfaceView;

    public UserTrackView(Context context) {
        this(context, null);
    }

    public UserTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Shows these tracks of the user; the local user's video through a local surface, a remote one's through a remote surface. */
    public void addTrackInfo(QNRTCEngine engine, String userId, boolean local, List<QNTrackInfo> trackInfoList) {
        mUserId = userId;
        for (QNTrackInfo trackInfo : trackInfoList) {
            if (mTrackInfoList.contains(trackInfo)) {
                continue;
            }
            mTrackInfoList.add(trackInfo);
            // Only the first video track gets a surface; later video tracks are kept but not
            // rendered.
            if (trackInfo.isVideo() && mSurfaceView == null) {
                mSurfaceView = local ? new QNLocalSurfaceView(getContext()) : new QNRemoteSurfaceView(getContext());
                addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                engine.setRenderWindow(trackInfo, mSurfaceView);
            }
        }
        // Rechecked because newly added tracks may arrive muted.
        onTracksMutedChanged();
    }

    /** Drops these tracks; true when the window holds none of the user's tracks any more. */
    public boolean removeTrackInfo(List<QNTrackInfo> trackInfoList) {
        mTrackInfoList.removeAll(trackInfoList);
        boolean hasVideo = false;
        for (QNTrackInfo trackInfo : mTrackInfoList) {
            hasVideo |= trackInfo.isVideo();
        }
        // The surface goes once no video track is left, even while audio tracks keep the window in
        // use.
        if (!hasVideo) {
            dispose();
        }
        // Empty means the caller may free the window for another user.
        return mTrackInfoList.isEmpty();
    }

    /** The video shows while the user's video track is not muted. */
    public void onTracksMutedChanged() {
        if (mSurfaceView == null) {
            return;
        }
        boolean muted = false;
        for (QNTrackInfo trackInfo : mTrackInfoList) {
            // Any muted video track hides the surface, leaving the DKGRAY background showing.
            muted |= trackInfo.isVideo() && trackInfo.isMuted();
        }
        mSurfaceView.setVisibility(muted ? View.INVISIBLE : View.VISIBLE);
    }

    /** Releases the surface; the window is empty afterwards. */
    public void dispose() {
        if (mSurfaceView != null) {
            mSurfaceView.release();
            removeView(mSurfaceView);
            mSurfaceView = null;
        }
    }

    public void reset() {
        dispose();
        // Unlike dispose, this also forgets the tracks and the user.
        mTrackInfoList.clear();
        mUserId = null;
    }
}
