package share.moon.meili.com.qiniu.floatwindow;

/**
 * State of the live room: 90020 while connected to a room, 90021 once it is left.
 */
public class VideoStatus {
    /**
     * 0, the int default, until a room first sets it.
     */
    public static int isLiving;
}
