/*
 * Stand-in for the wecamera library's preview operator (renamed vendor code; not served): starts and stops a preview.
 */
package unnamed;

public interface PreviewOperator {
    void startPreview();

    void stopPreview();
}
