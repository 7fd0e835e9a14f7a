package unnamed;

/**
 * Marker type of the picker's image beans (IImageBean extends it); it declares nothing of its own.
 */
public interface a2 {
}
