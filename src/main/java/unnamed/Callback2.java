/*
 * Signals completion through onComplete, carrying no result or error.
 */
package unnamed;

public interface Callback2 {

  void onComplete();

}
