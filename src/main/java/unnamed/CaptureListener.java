/*
 * Callback pair for the start and the stop of a capture.
 */
package unnamed;

public interface CaptureListener {
    void onStart();

    void onStop();
}
