/*
 * Declares an OkHttp-style interceptor that gets a Chain with the current request, a proceed call
 * that sends a request, and the connect, read and write timeouts.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface ChainInterceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();// 当前请求

        Response proceed(Request request) throws IOException;// 发起网络请求

        int connectTimeoutMillis();// 连接超时，单位：毫秒

        int readTimeoutMillis();// 读取数据超时，单位：毫秒

        int writeTimeoutMillis();// 写入数据超时，单位：毫秒
    }
}
