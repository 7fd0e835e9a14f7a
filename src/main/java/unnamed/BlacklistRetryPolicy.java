/*
 * Decides whether a failed operation may be retried: an exception whose exact class is in the list
 * is refused, and any other is allowed until the instance's counter reaches the cap. Each granted
 * retry raises the counter, reset() clears it, and setMaxCount changes the cap for later calls.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;
import com.brivetec.moon.sdk.exception.CancelledException;
import com.brivetec.moon.sdk.http.exception.HttpException;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class BlacklistRetryPolicy implements Retryable {
    // 这些异常类型 都不会触发重试 其余异常 全部触发重试
    public static final List<Class<? extends Exception>> BLACK_LIST = Arrays.asList(
            HttpException.class,
            CancelledException.class,
            MalformedURLException.class,
            URISyntaxException.class,
            NoRouteToHostException.class,
            PortUnreachableException.class,
            ProtocolException.class,
            NullPointerException.class,
            FileNotFoundException.class,
            JSONException.class,
            SocketTimeoutException.class, //SocketTimeoutException继承InterruptedIOException
            UnknownHostException.class,
            IllegalArgumentException.class);

    public int MAX_COUNT = 2;//默认重试2次
    /**
     * Retries granted since the last reset.
     */
    public int currTimes = 0;

    @Override
    public void reset() {
        currTimes = 0;
    }

    @Override
    public boolean retry(Throwable t) {
        // contains() compares exact classes, so a subclass of a listed type is still retried. With
        // the cap at 2, a fresh counter grants 0→1 and 1→2, then refuses.
        boolean flag = !(BLACK_LIST.contains(t.getClass())) && (currTimes < MAX_COUNT);
        if (flag) {
            currTimes ++ ;
        }
        return flag;
    }

    public void setMaxCount(int maxTimes) {
        MAX_COUNT = maxTimes;
    }

}
