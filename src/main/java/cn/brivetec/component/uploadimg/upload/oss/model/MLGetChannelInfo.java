/*
 * Request parameters bound to the mapper/oss/getToken path, holding a token string, a time string
 * and a caller.
 */
package cn.brivetec.component.uploadimg.upload.oss.model;

import cn.brivetec.component.uploadimg.http.MLApiRequestParam;

import com.brivetec.moon.sdk.http.annotation.HttpRequest;

@HttpRequest("mapper/oss/getToken")
public class MLGetChannelInfo extends MLApiRequestParam {

    public String token;

    public String time;
    public String caller;
}
