/*
 * Runs the subclass's execute under a thread name formatted once at construction. The previous
 * name is restored in a finally block, even if execute throws.
 */
package unnamed;

import okhttp3.internal.Util;

/**
 * Runnable implementation which always sets its thread name.
 */
public abstract class NamedRunnable implements Runnable {
  public final String threadName;

  public NamedRunnable(String format, Object... args) {
    threadName = Util.format(format, args);
  }

  @Override public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(threadName);
    try {
      execute();
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }

  public abstract void execute();
}
