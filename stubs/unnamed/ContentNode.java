/*
 * Stand-in for Lottie's content node as renamed in this tree (Lottie's Content without its name; not served in
 * that form): it is told the contents before and after it.
 */
package unnamed;

import java.util.List;

public interface ContentNode {
    void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter);
}
