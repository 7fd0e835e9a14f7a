/*
 * Runs Callable work on a shared single-thread executor, so tasks run one at a time in submission
 * order, and posts each result to the main thread through a Handler bound to the main Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTask {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * shutdownNow interrupts the running task and drops the queued ones, so queued callbacks never
     * fire; later runAsync calls go to the new executor.
     */
    public static void resetExecutor(){
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }
    public static <T> void runAsync(final Callable<T> task, final ResultCallback<T> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // If the task throws, the exception is printed and the callback still runs on the
                // main thread with a null result.
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T finalResult = result;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onResult(finalResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

}
