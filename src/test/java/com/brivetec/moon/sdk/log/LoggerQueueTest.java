package com.brivetec.moon.sdk.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerQueueTest {

    /** Records what reaches it; its class name keeps it apart in LoggerQueue's one-per-class rule. */
    static class Recorder implements ILogger {
        final List<String> lines = new ArrayList<>();
        private final String only;

        Recorder(String only) { this.only = only; }

        @Override public String onlyTag() { return only; }
        @Override public void d(String tag, Object any) { lines.add("d " + tag + " " + any); }
        @Override public void i(String tag, Object any) { lines.add("i " + tag + " " + any); }
        @Override public void w(String tag, Object any) { lines.add("w " + tag + " " + any); }
        @Override public void v(String tag, Object any) { lines.add("v " + tag + " " + any); }
        @Override public void e(String tag, Object any) { lines.add("e " + tag + " " + any); }
        @Override public void e(String tag, Throwable t, Object any) { lines.add("e " + tag + " " + any); }
        @Override public void json(String tag, String json) { lines.add("json " + tag + " " + json); }
        @Override public void xml(String tag, String xml) { lines.add("xml " + tag + " " + xml); }
        @Override public void array(String tag, String title, Object... any) {
            lines.add("array " + tag + " " + title + " " + Arrays.toString(any));
        }
    }

    /**
     * Separate classes because the queue keeps only one logger per class.
     */
    static class PayLogger extends Recorder { PayLogger() { super("PAY"); } }
    /**
     * A null onlyTag leaves this logger to take the tags that no logger claims.
     */
    static class AllLogger extends Recorder { AllLogger() { super(null); } }

    @Test
    public void dispatchesByOnlyTagElseToEveryLogger() {
        PayLogger pay = new PayLogger();
        AllLogger all = new AllLogger();
        // The queue is a shared instance, so the loggers added here stay in it.
        LoggerQueue queue = LoggerQueue.INSTANCE;
        queue.addLogger(pay);
        queue.addLogger(all);
        queue.addLogger(new AllLogger()); // a second logger of a class already added is ignored

        queue.d("PAY", "paid");
        queue.i("HOME", "opened");
        queue.array("HOME", "ids", 7, 9);

        // Only the first line is checked, because pay also gets the HOME messages.
        assertEquals(Arrays.asList("d PAY paid"), pay.lines.subList(0, 1));
        // all gets no PAY line: a tag claimed by a logger's onlyTag goes to that logger alone.
        assertEquals(Arrays.asList("i HOME opened", "array HOME ids [7, 9]"), all.lines);
        // 3 lines: the PAY line plus the two HOME lines, which went to every logger.
        assertEquals(3, pay.lines.size());
    }
}
