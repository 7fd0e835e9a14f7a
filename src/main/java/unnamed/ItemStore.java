package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Loads and saves items keyed by a request.
 */
public interface ItemStore {

    /**
     * No-op store: loads always return an immutable empty list and saves are discarded.
     */
    ItemStore EMPTY = new ItemStore() {
        @Override
        public List<Item> loadItems(Request request) {
            // Immutable, so callers must not add to the returned list.
            return Collections.emptyList();
        }

        @Override
        public void saveItems(Request request, List<Item> items) {

        }
    };

    List<Item> loadItems(Request request);

    void saveItems(Request request, List<Item> items);

}
