package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brivetec.moon.widget.gudie.GuideView;
import com.brivetec.moon.widget.gudie.LightType;

/**
 * Builds a guide layer over an activity that points out one target view with one guide component;
 * a tap on the layer closes it.
 */
public class GuideBuilder {

    public LightType lightType = LightType.Rectangle;

    private final Activity activity;
    private View target;
    private GuideComponent component;
    private GuideView guideView;
    private final IntBounds bounds = new IntBounds();
    private GuideView.OnDismissListener onDismissListener;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setTarget(View target, GuideComponent component) {
        this.target = target;
        this.component = component;
    }

    public LightType getLightType() {
        return lightType;
    }

    public void setLightType(LightType lightType) {
        this.lightType = lightType;
    }

    public void setOnDismissListener(GuideView.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /** Makes the layer; a tap on it dismisses the guide. */
    public void setup() {
        // Must run before show and dismiss, which both use this layer.
        guideView = new GuideView(activity);
        // A half-transparent black dim over the content.
        guideView.setBackgroundColor(0x99000000);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Measures the target in the layer's coordinates (the window's content). */
    public void prepare() {
        int[] targetAt = new int[2];
        int[] contentAt = new int[2];
        // Both are read in window coordinates, so the difference is the target's place inside the
        // content view, whatever bars sit above it.
        target.getLocationInWindow(targetAt);
        content().getLocationInWindow(contentAt);
        bounds.left = targetAt[0] - contentAt[0];
        bounds.top = targetAt[1] - contentAt[1];
        bounds.right = bounds.left + target.getWidth();
        // Valid only after the target has been laid out; before that, width and height are 0.
        bounds.bottom = bounds.top + target.getHeight();
    }

    public void show() {
        content().addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // prepare must have filled bounds first, or the component is placed at 0,0 with no size.
        component.show(bounds, guideView);
    }

    public void dismiss() {
        // The component's view is removed first, then the layer; the listener hears last.
        component.hide();
        if (guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        if (onDismissListener != null) {
            onDismissListener.dismiss();
        }
    }

    /**
     * The window's content frame, so the layer covers the app's layout but not the system bars.
     */
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }
}
