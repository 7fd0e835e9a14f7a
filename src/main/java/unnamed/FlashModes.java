package unnamed;

/**
 * Flash mode values.
 */
public class FlashModes {

    /**
     * Flash is off.
     */
    public static ItemSelector<String> off() {
        // The strings returned here are the flash mode values passed on as camera parameters.
        return of("off");
    }

    /**
     * Flash will be used if necessary.
     */
    public static ItemSelector<String> auto() {
        return of("auto");
    }

    /**
     * Torch mode.
     */
    public static ItemSelector<String> torch() {
        return of("torch");
    }

    /**
     * Red-eye reduction mode.
     */
    public static ItemSelector<String> redEye() {
        return of("red-eye");
    }

    /**
     * Creates a selector for the given flash mode value.
     */
    public static ItemSelector<String> of(String value) {
        return new ParameterValue<>(value);
    }

    /**
     * Creates a composite selector from the given selectors.
     * 
     * @param options List of possible flash modes to choose.
     */
    public static <T> ItemSelector<T> composite(ItemSelector<T>... options) {
        // Combines several selectors into one CompositeSelector built from the list given.
        return new CompositeSelector<>(options);
    }

}
