package unnamed;

import java.util.Arrays;

/**
 * Thrown when a requested name is not among the available ones.
 */
public class ResourceLookupException extends RuntimeException {
    /**
     * @param assetToLookup The requested name.
     * @param expected      The candidates that were looked for.
     * @param allSuffixes   The candidates that were actually found.
     */
    public ResourceLookupException(String assetToLookup, String[] expected, String[] allSuffixes) {
        // The message reads, e.g., "Could not find 'a'. Looked for: [x, y], but only found: [z]."
        // A null array prints as "null".
        super("Could not find '" + assetToLookup + "'. " +
                "Looked for: " + Arrays.toString(expected) + ", " +
                "but only found: " + Arrays.toString(allSuffixes) + ".");
    }
}
