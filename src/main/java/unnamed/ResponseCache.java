package unnamed;

import java.io.IOException;

/**
 * Cache contract for storing, looking up, updating and removing responses, and for counting hits.
 */
public interface ResponseCache {
  CacheEntry put(CacheKey response) throws IOException;

  ResponseSource get(CacheEntry request) throws IOException;

  void update(CacheEntry response, CacheEntry network);

  void remove(CacheKey response) throws IOException;

  void trackResponse(CacheStrategy responseSource);

  void trackConditionalCacheHit();
}
