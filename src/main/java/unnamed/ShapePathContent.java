package unnamed;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class ShapePathContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<?, Path> pathAnimation;
    @Nullable public TrimPathContent trimPath;
    public final Path path = new Path();

    /**
     * True means path is already built and getPath returns it as is; invalidate sets it false to
     * force a rebuild.
     */
    public boolean pathDirty;

    public ShapePathContent(LottieDrawable drawable, BaseLayer layer, ShapeGroupModel shape) {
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

        // Rebuilt from the animation's current value each time, with the fill type and trim
        // reapplied in this order.
        path.set(pathAnimation.getValue());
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

    @Override public void setContents(List<ContentComponent> contentsBefore, List<ContentComponent> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            ContentComponent content = contentsBefore.get(i);
            // Only simultaneous trims apply; if several are found, the last one wins, but every
            // one of them gets this object as a listener.
            if (content instanceof TrimPathContent && ((TrimPathContent) content).getType() == ShapeTrimPath.Type.Simultaneously) {
                trimPath = (TrimPathContent) content;
                trimPath.addListener(this);
            }
        }
    }

}
