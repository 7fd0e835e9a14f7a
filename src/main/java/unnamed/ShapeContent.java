package unnamed;

/**
 * Adds no members of its own to Content.
 */
public interface ShapeContent extends Content {

}
