/*
 * Supplies the SDK HTTP layer with the app's request settings. buildParams and buildSign leave the
 * request unchanged. The common header helpers provide the headers and the user agent. The
 * platform's default SSL socket factory is used for TLS, and the default host comes from
 * ServerEnv.getEnv(-1).
 */
package unnamed;

import com.brivetec.component.uploadimg.http.HeaderServiceKt;
import com.brivetec.moon.sdk.http.IRequestParams;
import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class AppHttpParamsBuilder extends SdkHttpParamsBuilder {

    @Override
    public void buildParams(IRequestParams.IHttpRequestParams params) {
    }

    @Override
    public void buildSign(IRequestParams.IHttpRequestParams params) {
    }

    @Override
    public Map<String, String> getHeaders() {
        return HeaderServiceKt.getHeadersCommon();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override
    public String getDefaultHost() {
        return ServerEnv.getEnv(-1).getHost();
    }

    @Override
    public String getUserAgent() {
        return HeaderServiceKt.getUserAgentCommon();
    }
}
