package cn.brivetec.component.uploadimg.http;

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam;

/**
 * Base of the upload service's requests: they go to the app's API host with its common headers,
 * and its answers carry the same status envelope.
 */
public class MLApiRequestParam extends ApiRequestParam {
}
