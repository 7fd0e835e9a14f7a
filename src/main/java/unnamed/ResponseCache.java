/*
 * Declares a cache over OkHttp requests and responses: storing, looking up, updating and removing
 * entries, plus tracking strategy and conditional-hit statistics.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

public interface ResponseCache {
  Request put(Response response) throws IOException;

  ResponseSource get(Request request) throws IOException;

  void update(Request response, Request network);

  void remove(Response response) throws IOException;

  void trackResponse(CacheStrategy responseSource);

  void trackConditionalCacheHit();
}
