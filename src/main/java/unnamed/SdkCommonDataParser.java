/*
 * Fills an HTTP response from a JSON body: the status integer becomes the state, msg becomes the
 * message, and data is stored as a string.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.http.IHttpResponse;
import com.brivetec.moon.sdk.http.impl.SdkHttpRespParser;

public class SdkCommonDataParser extends SdkHttpRespParser {
    @Override
    public void parseCommonData(JSONObject reqJsonObj, IHttpResponse resp) {
        resp.setState(reqJsonObj.getInteger("status"));
        resp.setMessage(reqJsonObj.getString("msg"));
        resp.setData(reqJsonObj.getString("data"));
    }
}
