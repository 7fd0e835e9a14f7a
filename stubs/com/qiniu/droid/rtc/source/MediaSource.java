/*
 * Stand-in for the Qiniu RTC SDK's media source (source.MediaSource; the tree also names it media.MediaSource and
 * media.TrackSource): where a local track's media comes from. The engine and each track made from it own it; it is
 * released when the last owner lets go.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNTrackKind;

import java.util.EnumSet;

import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

public abstract class MediaSource {
    public enum OwnerRole {
        ENGINE, PRODUCER
    }

    protected final Context context;
    protected final PeerConnectionFactory factory;
    private final EnumSet<OwnerRole> owners = EnumSet.of(OwnerRole.ENGINE);

    protected MediaSource(Context context, PeerConnectionFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public abstract QNTrackKind getKind();

    /** A new track of this source, or null where the media engine can't make one. */
    public MediaStreamTrack createTrack(String trackId) {
        MediaStreamTrack track = createMediaTrack(trackId);
        if (track != null) {
            synchronized (owners) {
                owners.add(OwnerRole.PRODUCER);
            }
        }
        return track;
    }

    protected abstract MediaStreamTrack createMediaTrack(String trackId);

    public void release(OwnerRole role) {
        synchronized (owners) {
            owners.remove(role);
            if (!owners.isEmpty()) {
                return;
            }
        }
        dispose();
    }

    protected abstract void dispose();
}
