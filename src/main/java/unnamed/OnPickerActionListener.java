package unnamed;

/**
 * Told when a picker wheel settles on a new value.
 */
public interface OnPickerActionListener {
    /**
     * Takes no arguments, so the new value must be read from the picker.
     */
    void onAction();
}
