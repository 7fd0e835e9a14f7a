/*
 * Stand-in for AspectJ's "no aspect bound" error (not served).
 */
package unnamed;

public class AspectNotBoundException extends RuntimeException {
    public AspectNotBoundException(String aspectName, Throwable cause) {
        // The message is only the aspect name, unlike AspectJ, which adds the cause to it.
        super(aspectName, cause);
    }
}
