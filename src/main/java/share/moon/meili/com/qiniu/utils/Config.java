package share.moon.meili.com.qiniu.utils;

/**
 * Capture presets of the live room, from low to high; the room reads index 1 where no setting is stored.
 */
public class Config {
    /** width, height */
    public static final int[][] DEFAULT_RESOLUTION = {{352, 640}, {480, 848}, {544, 960}, {720, 1280}};
    /**
     * The same index across the three arrays picks one preset, so keep them the same length.
     */
    public static final int[] DEFAULT_FPS = {15, 20, 24, 30};
    /** bits per second */
    public static final int[] DEFAULT_BITRATE = {600 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000};
}
