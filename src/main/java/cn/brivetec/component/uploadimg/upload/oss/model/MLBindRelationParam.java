/*
 * Request parameters bound by its HttpRequest annotation to mapper/relation/records, carrying a
 * caller and a file info list string.
 */
package cn.brivetec.component.uploadimg.upload.oss.model;

import cn.brivetec.component.uploadimg.http.MLApiRequestParam;

import com.brivetec.moon.sdk.http.annotation.HttpRequest;

@HttpRequest("mapper/relation/records")
public class MLBindRelationParam extends MLApiRequestParam {

    public String caller;

    public String fileInfoList;

}
