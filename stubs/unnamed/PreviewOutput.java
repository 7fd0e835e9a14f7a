/*
 * Stand-in for the wecamera library's PreviewOutput (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public interface PreviewOutput {
}
