package com.brivetec.moon.sdk.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.brivetec.moon.sdk.CommonSdk;
import com.brivetec.moon.sdk.IExecutorPool;
import com.brivetec.moon.sdk.common.BaseException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /** Looks up a plate; a null plate fails, an empty one leaves no result. */
    static class PlateTask extends AbsTask<String> {
        final List<String> steps = Collections.synchronizedList(new ArrayList<>());
        final String plate;
        /**
         * Written on the pool thread and read on the test thread, hence volatile.
         */
        volatile String worker;

        PlateTask(String plate) {
            this.plate = plate;
        }

        @Override public void doBackground() {
            worker = Thread.currentThread().getName();
            if (plate == null) throw new IllegalStateException("no plate");
            // An empty plate sets no result. startSync reports that as an error, not as a success
            // with an empty string.
            if (!plate.isEmpty()) setResult(plate);
        }

        @Override public void cancel(boolean immediately) {}

        private void step(String name) {
            steps.add(name + (Looper.myLooper() == getMainLooper() ? "" : "@worker"));
        }

        @Override public void onWaiting() { step("waiting"); }
        @Override public void onStarted() { step("started"); }
        @Override public void onSuccess(String result) { step("success " + result); }
        @Override public void onError(BaseException e) {
            // The cause's message comes first, so an exception thrown in doBackground shows as "no
            // plate" whether or not it arrives wrapped.
            step("error " + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        }
        @Override public void onFinished(boolean isSuccess) { step("finished " + isSuccess); }
    }

    /**
     * Polls for up to 5 s, idling the main looper every 5 ms, until a "finished" step appears. On
     * timeout it returns quietly and leaves the failure to the assertions.
     */
    private static void idleUntilFinished(PlateTask task) throws InterruptedException {
        // the pool thread finishes the work, then posts the callbacks to the main looper
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        } while (task.steps.stream().noneMatch(step -> step.startsWith("finished")) && System.currentTimeMillis() < end);
    }

    @Test
    public void postRunsOnTheMainLooperAfterItsDelayUnlessRemoved() {
        List<String> ran = new ArrayList<>();
        DefTaskExecutor.INSTANCE.post(200L, () -> {
            ran.add(Looper.myLooper() == getMainLooper() ? "late on main" : "late elsewhere");
            return Unit.INSTANCE;
        });
        Runnable removed = () -> ran.add("removed");
        DefTaskExecutor.INSTANCE.post(removed, 100L);
        DefTaskExecutor.INSTANCE.removeCallbacks(removed);

        // At 199 ms nothing may have run: the 200 ms post is not yet due, and the 100 ms one was
        // removed before its time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(Collections.emptyList(), ran);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("late on main"), ran);
    }

    @Test
    public void startWorksOnAPoolThreadAndReportsOnTheMainLooper() throws InterruptedException {
        PlateTask ok = new PlateTask("京A1");
        // The returned proxy, not the task itself, is asked for the state and result below.
        AbsTask<String> proxy = DefTaskExecutor.INSTANCE.start(ok);
        idleUntilFinished(ok);
        assertEquals(Arrays.asList("waiting", "started", "success 京A1", "finished true"), ok.steps);
        // The thread name shows the work ran on a pool thread and not on the caller.
        assertTrue(ok.worker.startsWith("moon-task#"));
        assertSame(ITask.State.SUCCESS, proxy.getState());
        assertEquals("京A1", proxy.getResult());

        PlateTask failing = new PlateTask(null);
        DefTaskExecutor.INSTANCE.start(failing);
        idleUntilFinished(failing);
        assertEquals(Arrays.asList("waiting", "started", "error no plate", "finished false"), failing.steps);
        assertSame(ITask.State.ERROR, failing.getState());
    }

    @Test
    public void startSyncRunsOnTheCallingThreadAndFailsWithoutResult() {
        PlateTask ok = new PlateTask("沪B2");
        assertEquals("沪B2", DefTaskExecutor.INSTANCE.startSync(ok));
        // startSync reports no "finished" step, and every step runs on the main looper here, so
        // none is tagged "@worker".
        assertEquals(Arrays.asList("waiting", "started", "success 沪B2"), ok.steps);

        PlateTask empty = new PlateTask("");
        assertNull(DefTaskExecutor.INSTANCE.startSync(empty));
        assertEquals(Arrays.asList("waiting", "started", "error 未知错误"), empty.steps);
    }

    @Test
    public void poolExecutorsRunOffTheMainThreadInPriorityOrder() throws InterruptedException {
        IExecutorPool pool = CommonSdk.INSTANCE.executor();
        List<Executor> executors = Arrays.asList(pool.io(), pool.http(), pool.download(), pool.common());
        CountDownLatch done = new CountDownLatch(executors.size());
        List<String> threads = Collections.synchronizedList(new ArrayList<>());
        for (Executor executor : executors) {
            executor.execute(() -> {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (String thread : threads) assertTrue(thread, thread.startsWith("moon-task#"));
        // Each call hands back the same executor instance.
        assertSame(pool.io(), pool.io());

        // One thread, last in first out: once the blocker ends, the UI task goes before the two
        // default ones, and of those the later one goes first.
        PriorityExecutor lifo = new PriorityExecutor(1, false);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch all = new CountDownLatch(4);
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        lifo.execute(() -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            all.countDown();
        });
        // Gives the single thread time to take the blocker, so the three tasks below all wait in
        // the queue and its ordering decides which runs first.
        Thread.sleep(50);
        lifo.execute(new PriorityRunnable(Priority.DEFAULT, () -> { order.add("first default"); all.countDown(); }));
        lifo.execute(new PriorityRunnable(Priority.DEFAULT, () -> { order.add("second default"); all.countDown(); }));
        lifo.execute(new PriorityRunnable(Priority.UI_TOP, () -> { order.add("ui"); all.countDown(); }));
        release.countDown();
        assertTrue(all.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("ui", "second default", "first default"), order);
    }
}
