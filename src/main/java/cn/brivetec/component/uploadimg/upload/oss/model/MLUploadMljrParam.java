/*
 * Upload request parameters for mapper/fileupload/forApp that pair a File with a public key, a
 * caller and an owner string.
 */
package cn.brivetec.component.uploadimg.upload.oss.model;

import cn.brivetec.component.uploadimg.http.MLApiRequestParam;

import com.brivetec.moon.sdk.http.annotation.HttpRequest;

import java.io.File;

@HttpRequest("mapper/fileupload/forApp")
public class MLUploadMljrParam extends MLApiRequestParam {
    public String publickey;
    public String caller;
    public File file;
    public String owner;
}
