package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivetec.moon.widget.gudie.GuideView;
import com.brivetec.moon.widget.gudie.LightType;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide layer over an activity that highlights several views, each with its hint animator; it
 * closes on a tap, or by itself once its duration has passed.
 */
public class GuideHelper {

    private final Activity activity;
    /**
     * views and hints are parallel lists; index i of one belongs to index i of the other.
     */
    private final List<View> views = new ArrayList<>();
    private final List<HintAnimator> hints = new ArrayList<>();
    private final List<HintArea> areas = new ArrayList<>();
    private LightType lightType = LightType.Rectangle;
    private GuideView guideView;
    private long showDelay;
    private long duration;
    private GuideView.OnDismissListener onDismissListener;
    /**
     * Main-looper handler, so the timed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public void addHighlight(View view, HintAnimator hint) {
        views.add(view);
        hints.add(hint);
    }

    public void setLightType(LightType lightType) {
        this.lightType = lightType;
    }

    /** Measures each highlighted view in the window's content. */
    public void prepare() {
        int[] contentAt = new int[2];
        content().getLocationInWindow(contentAt);
        // Cleared first, so calling prepare again replaces the areas rather than appending to
        // them.
        areas.clear();
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            HintArea area = new HintArea();
            area.left = at[0] - contentAt[0];
            // Window coordinates minus the content's origin give the position inside the layer.
            area.top = at[1] - contentAt[1];
            area.width = view.getWidth();
            area.height = view.getHeight();
            areas.add(area);
        }
    }

    /** Makes the layer and puts it over the content; a tap on it dismisses the guide. */
    public void attach() {
        guideView = new GuideView(activity);
        guideView.setBackgroundColor(0x99000000);
        // Added hidden so it can be laid out before show reveals it.
        guideView.setVisibility(View.INVISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content().addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The shown guide closes by itself after the longer of the two times, in milliseconds. */
    public void setDuration(long showDelay, long duration) {
        this.showDelay = showDelay;
        this.duration = duration;
    }

    public void setOnDismissListener(GuideView.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        guideView.setVisibility(View.VISIBLE);
        for (int i = 0; i < hints.size(); i++) {
            // areas must come from a prepare after the last addHighlight, or this index runs past
            // their end.
            hints.get(i).show(areas.get(i), guideView);
        }
        // A zero or negative duration leaves the guide up until it is tapped or dismissed.
        if (duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, Math.max(duration, showDelay));
        }
    }

    public void dismiss() {
        // Clears the pending timed dismiss, so a tap followed by the timer cannot dismiss twice.
        handler.removeCallbacksAndMessages(null);
        for (HintAnimator hint : hints) {
            hint.stop();
        }
        // The listener fires only when the layer was actually attached, so a second dismiss stays
        // silent.
        if (guideView != null && guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            if (onDismissListener != null) {
                onDismissListener.dismiss();
            }
        }
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }
}
