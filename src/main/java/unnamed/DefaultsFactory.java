package unnamed;

/**
 * Provides the default configurations for the camera like {@link
 * ResultSupplier}
 */
public class DefaultsFactory {

    /**
     * Returns a new DefaultResultSupplier on every call; nothing is cached.
     */
    public static ResultSupplier createDefaultProcessor() {
        return new DefaultResultSupplier();
    }
}
