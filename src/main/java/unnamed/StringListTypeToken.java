/*
 * Marker type for List<String>, carried as its TypeMarker type argument.
 */
package unnamed;

import java.util.List;

public final class StringListTypeToken implements TypeMarker<List<String>> {}
