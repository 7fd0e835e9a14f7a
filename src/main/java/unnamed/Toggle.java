/*
 * Lazy singleton through a nested Holder class: its static instance is created when Holder is
 * first initialized, on the first getInstance call; enabled starts false.
 */
package unnamed;

/**
 * Lazily created singleton holding an enabled flag.
 */
public class Toggle {

    public boolean enabled = false;

    public Toggle() {
    }

    public static Toggle getInstance() {
        return Holder.getInstance();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public static class Holder {
        public static final Toggle instance = new Toggle();
        public static Toggle getInstance() {
            return instance;
        }
    }
}
