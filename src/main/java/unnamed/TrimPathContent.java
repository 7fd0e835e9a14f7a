/*
 * Wraps a trim path's start, end and offset keyframe animations, which are built from the
 * ShapeTrimPath. They are registered on the layer so they advance with it. This object listens to
 * all three and passes each value change on to its own listeners. Consumers read the current
 * values through the getters.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements ContentNode, BaseKeyframeAnimation.AnimationListener {
    public final ShapeTrimPath.Type type;
    public final BaseKeyframeAnimation<?, Float> startAnimation;
    public final BaseKeyframeAnimation<?, Float> endAnimation;
    public final BaseKeyframeAnimation<?, Float> offsetAnimation;

    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(BaseLayer contentGroup, ShapeTrimPath trimPath) {
        trimPath.getName();
        this.type = trimPath.getType();

        startAnimation = trimPath.getStart().createAnimation();
        endAnimation = trimPath.getEnd().createAnimation();
        offsetAnimation = trimPath.getOffset().createAnimation();

        // Registering the animations on the layer is what drives their progress.
        contentGroup.addAnimation(startAnimation);
        contentGroup.addAnimation(endAnimation);
        contentGroup.addAnimation(offsetAnimation);

        // Each of the three animations reports to onValueChanged, so one frame can fire it up to
        // three times.
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // Listeners are called in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    // No content to read or join.
    @Override
    public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {}

    /**
     * Duplicates are kept, and nothing removes listeners.
     */
    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return endAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return offsetAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return startAnimation;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }
}
