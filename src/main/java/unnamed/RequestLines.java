package unnamed;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * HTTP request构建请求行的方法
 */
public final class RequestLines {

  /**
   * 构建请求行，get URL xxxx, HTTP/1.1
   * In a proxied request, the line is like "GET http://www.android.com/ HTTP/1.1"
   * For a non-tunnelled HTTP request, the line is like "GET /index.html HTTP/1.1".
   *
   * @return 请求行的信息
   */
  public static String buildRequestLine(Request request, Proxy.Type proxyType) {
    StringBuilder builder = new StringBuilder();
    //请求方法，get
    builder.append(request.method());
    builder.append(' ');
    // A plain HTTP request through an HTTP proxy needs the absolute URL; otherwise only the path
    // and query are sent.
    if (isProxyRequest(request, proxyType)) {
      builder.append(request.url());
    } else {
      // 非代理请求
      builder.append(requestPath(request.url()));
    }
    //请求版本协议
    builder.append(" HTTP/1.1");
    return builder.toString();
  }

  /**
   * 是否是代理请求
   *
   * @param proxyType 请求的协议类型
   */
  public static boolean isProxyRequest(Request request, Proxy.Type proxyType) {
    //既不是HTTPS，又使用了代理
    return !request.isHttps() && proxyType == Proxy.Type.HTTP;
  }

  /**
   * 取Request的path
   */
  public static String requestPath(HttpUrl url) {
    String path = url.encodedPath();
    String query = url.encodedQuery();
    // A null query leaves the path alone; "/a" with query "b=1" gives "/a?b=1".
    return query != null ? (path + '?' + query) : path;
  }
}
