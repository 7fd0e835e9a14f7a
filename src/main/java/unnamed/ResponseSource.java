/*
 * Supplies a response body, which may throw IOException, or aborts.
 */
package unnamed;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface ResponseSource {

    ResponseBody body() throws IOException;


    void abort();
}
