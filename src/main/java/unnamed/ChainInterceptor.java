package unnamed;

import java.io.IOException;

public interface ChainInterceptor {

    /**
     * proceed performs the network call, so an interceptor can change the request before it and
     * the response after it.
     */
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        HttpRequest2 request();// 当前请求

        HttpResponse proceed(HttpRequest2 request) throws IOException;// 发起网络请求

        int connectTimeoutMillis();// 连接超时，单位：毫秒

        int readTimeoutMillis();// 读取数据超时，单位：毫秒

        int writeTimeoutMillis();// 写入数据超时，单位：毫秒
    }
}
