/* Stand-in for the zlw recorder library (not served, renamed into this package): the recorder's state changes. */
package unnamed;

public interface RecordStateListener {

    enum RecordState {
        /** Not recording. */
        IDLE,
        RECORDING,
        PAUSE,
        /** Stopped; the file is being finished. */
        STOP,
        /** The file is written; the result listener has it. */
        FINISH
    }

    void onStateChange(RecordState state);

    void onError(String error);
}
