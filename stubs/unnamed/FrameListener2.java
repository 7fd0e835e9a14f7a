/*
 * Stand-in for the wecamera library's FrameListener2 (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public interface FrameListener2 {
}
