package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start, end and offset animations of a trim path and forwards their value changes to
 * its own listeners.
 */
public class TrimPathContent implements ContentNode, unnamed.KeyframeAnimation.AnimationListener {
    public final ShapeTrimPath.Type type;
    public final unnamed.KeyframeAnimation<?, Float> startAnimation;
    public final unnamed.KeyframeAnimation<?, Float> endAnimation;
    public final unnamed.KeyframeAnimation<?, Float> offsetAnimation;

    /**
     * Listeners are not de-duplicated, so one added twice is called twice.
     */
    public final List<unnamed.KeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(ContentGroup contentGroup, ShapeTrimPath trimPath) {
        trimPath.getName();
        this.type = trimPath.getType();

        startAnimation = trimPath.getStart().createAnimation();
        endAnimation = trimPath.getEnd().createAnimation();
        offsetAnimation = trimPath.getOffset().createAnimation();

        contentGroup.addAnimation(startAnimation);
        contentGroup.addAnimation(endAnimation);
        contentGroup.addAnimation(offsetAnimation);

        // Each of the three animations notifies separately, so a listener gets one call per
        // changed animation.
        startAnimation.addListener(this);
        endAnimation.addListener(this);
        offsetAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        // An index loop re-reads size() on every pass, so a listener added during dispatch is
        // called in the same round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    // No content to read or join.
    @Override
    public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {}

    public void addListener(unnamed.KeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public unnamed.KeyframeAnimation<?, Float> getEnd() {
        return endAnimation;
    }

    public unnamed.KeyframeAnimation<?, Float> getOffset() {
        return offsetAnimation;
    }

    public unnamed.KeyframeAnimation<?, Float> getStart() {
        return startAnimation;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }
}
