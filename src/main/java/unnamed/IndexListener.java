/*
 * Callback that receives one int index through onIndex.
 */
package unnamed;

public interface IndexListener {
    void onIndex(int index);
}
