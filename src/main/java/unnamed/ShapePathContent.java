/*
 * Turns an animated Lottie shape into an Android Path and trims it when a simultaneous trim path
 * comes before it. The constructor registers the path animation with the layer and listens to it.
 * When the animation or the trim path changes, invalidate clears the cached flag and asks the
 * drawable to redraw. getPath rebuilds the path only after such a clear, then sets the flag so
 * later calls reuse the same Path object.
 */
package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class ShapePathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<?, Path> pathAnimation;
    @Nullable public TrimPathContent trimPath;
    public final Path path = new Path();

    /**
     * True means path already holds the current frame; invalidate sets it back to false so getPath
     * rebuilds.
     */
    public boolean pathDirty;

    public ShapePathContent(LottieDrawable drawable, BaseLayer layer, ShapePath shape) {
        shape.getName();


        this.drawable = drawable;

        pathAnimation = shape.getShapePath().createAnimation();
        layer.addAnimation(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        path.set(pathAnimation.getValue());
        // Set after the copy, so the cached path always uses even-odd filling.
        path.setFillType(Path.FillType.EVEN_ODD);

        PathUtils.applyTrimPath(path, trimPath);

        pathDirty = true;
        return path;
    }

    public final void invalidate() {
        pathDirty = false;
        drawable.invalidateSelf();
    }


    @Override public void onValueChanged() {
        invalidate();
    }

    @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            // Only simultaneous trims are kept. If several come earlier, the last one wins, though
            // this object listens to each of them.
            if (content instanceof TrimPathContent && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.Simultaneously) {
                trimPath = (TrimPathContent) content;
                trimPath.addListener(this);
            }
        }
    }

}
