/*
 * Loads and saves okhttp Cookie lists keyed by HttpUrl; EMPTY returns an immutable empty list and
 * ignores saves.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface ItemStore {

    ItemStore EMPTY = new ItemStore() {
        @Override
        public List<Cookie> loadItems(HttpUrl request) {
            return Collections.emptyList();
        }

        @Override
        public void saveItems(HttpUrl request, List<Cookie> items) {

        }
    };

    List<Cookie> loadItems(HttpUrl request);

    void saveItems(HttpUrl request, List<Cookie> items);

}
