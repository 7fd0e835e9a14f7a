package share.moon.meili.com.qiniu.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNTrackInfo;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import share.moon.meili.com.qiniu.ui.UserTrackView;

/**
 * Hands the room's users their windows: the first user shown takes the full-screen window, each later one the next
 * free small window, three to a row along the top of the screen. A window is freed when its user has no track left.
 */
public class TrackWindowMgr {
    public final String mCurrentUserId;
    public final int mSmallWidth;
    public final int mSmallHeight;
    public final int mMargin;
    public final QNRTCEngine mEngine;
    public final UserTrackView mTrackWindowFullScreen;
    public final List<UserTrackView> mTrackWindows;
    public final List<UserTrackView> mFreeWindows;
    public final Map<String, UserTrackView> mUserWindowMap = new LinkedHashMap<>();

    public TrackWindowMgr(String currentUserId, int screenWidth, int screenHeight, float density, QNRTCEngine engine,
                          UserTrackView trackWindowFullScreen, List<UserTrackView> trackWindows) {
        mCurrentUserId = currentUserId;
        // Example: width 1080, height 1920, density 3 gives margin 24, small width (1080-96)/3 =
        // 328, small height 328*1920/1080 = 583. Math.max guards a zero width.
        mMargin = (int) (8 * density);
        mSmallWidth = (screenWidth - 4 * mMargin) / 3;
        mSmallHeight = mSmallWidth * screenHeight / Math.max(screenWidth, 1);
        mEngine = engine;
        mTrackWindowFullScreen = trackWindowFullScreen;
        mTrackWindows = trackWindows;
        mFreeWindows = new LinkedList<>(trackWindows);
    }

    public void addTrackInfo(String userId, List<QNTrackInfo> trackInfoList) {
        UserTrackView window = mUserWindowMap.get(userId);
        if (window == null) {
            // The full-screen window goes to whichever user is shown first while it is free.
            if (!mUserWindowMap.containsValue(mTrackWindowFullScreen)) {
                window = mTrackWindowFullScreen;
            } else if (!mFreeWindows.isEmpty()) {
                // Freed windows go to the end of this list, so reuse follows the order of freeing,
                // not the index.
                window = mFreeWindows.remove(0);
                int index = mTrackWindows.indexOf(window);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSmallWidth, mSmallHeight, Gravity.TOP | Gravity.START);
                // Example: index 4 is column 1, row 1, so left = 24 + 352 = 376 and top = 24 + 607
                // = 631.
                params.leftMargin = mMargin + (index % 3) * (mSmallWidth + mMargin);
                params.topMargin = mMargin + (index / 3) * (mSmallHeight + mMargin);
                window.setLayoutParams(params);
                window.setVisibility(View.VISIBLE);
            } else {
                // nine small windows are all taken: the user is heard, not seen
                return;
            }
            mUserWindowMap.put(userId, window);
        }
        // Only the current user gets a local surface; everyone else gets a remote one.
        window.addTrackInfo(mEngine, userId, userId.equals(mCurrentUserId), trackInfoList);
    }

    public void removeTrackInfo(String userId, List<QNTrackInfo> trackInfoList) {
        UserTrackView window = mUserWindowMap.get(userId);
        // The window is freed only once it holds none of the user's tracks.
        if (window != null && window.removeTrackInfo(trackInfoList)) {
            free(userId, window);
        }
    }

    public void onTrackInfoMuted(String userId) {
        UserTrackView window = mUserWindowMap.get(userId);
        if (window != null) {
            window.onTracksMutedChanged();
        }
    }

    /** Frees every window. */
    public void reset() {
        // Iterates a copy because free removes entries from the map.
        for (Map.Entry<String, UserTrackView> entry : new LinkedHashMap<>(mUserWindowMap).entrySet()) {
            free(entry.getKey(), entry.getValue());
        }
    }

    private void free(String userId, UserTrackView window) {
        mUserWindowMap.remove(userId);
        window.reset();
        // The full-screen window is never hidden or pooled; it becomes free again by leaving the
        // map.
        if (window != mTrackWindowFullScreen) {
            window.setVisibility(View.GONE);
            mFreeWindows.add(window);
        }
    }
}
