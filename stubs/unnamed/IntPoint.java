/*
 * Stand-in for the wecamera library's integer pair (renamed vendor code; not served), such as an fps range.
 */
package unnamed;

public class IntPoint {
    public final int x;
    public final int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
