/*
 * Stand-in for Lottie's path content (package-private in the served Lottie 2.8): a content that gives a path.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

import java.util.List;

public interface PathContent {
    Path getPath();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
