package unnamed;

import java.io.Serializable;

/**
 * Decides whether a failed operation is tried again.
 */
public interface Retryable extends Serializable {
  /**
   * Returns true to retry the failed operation.
   *
   * @param thrown the {@link Throwable} that caused the failure
   */
  boolean retry(Throwable thrown);

  /** Resets the retry state. */
  void reset();
}
