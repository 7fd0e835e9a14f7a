/*
 * Marker interface that adds no members to Lottie's Content.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;

public interface ShapeContent extends Content {

}
