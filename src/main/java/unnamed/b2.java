package unnamed;

/**
 * Marker type of the picker's folder bean (ImageFolderBean implements it); it declares nothing of its own.
 */
public interface b2 {
}
