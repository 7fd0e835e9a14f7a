package unnamed;

import com.brivetec.moon.sdk.http.IHttpResponse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseType {
    public Class<IHttpResponse> value();
}
