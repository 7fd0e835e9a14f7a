package unnamed;

/**
 * Base of the picker's folder bean (ImageFolderBean extends it); the bean keeps all its own state.
 */
public class c2 {
}
