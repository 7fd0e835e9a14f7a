/*
 * Shows a swipe hint over a HintArea: a help view placed just left of the area and two labels
 * centred in it, all added to the given container. Setup waits for the first layout pass so
 * measured sizes exist. A chain of animator end listeners then plays the left label sliding
 * right-to-left, pauses, plays the right label sliding left-to-right, and repeats that pair while
 * cycleCount is below three. stop() sets the shared stopped flag, which the chain checks before
 * each repeat, and slide positions are forwarded, delayed, to an optional HintAnimationListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.brivetec.moon.widget.R;

/**
 * 左右滑动的引导动画
 *
 */
public class SlideHintAnimator extends HintAnimator {

    /**
     * Receives each label's slide as (translationX + 200) / 400, so the left label's 300 to -300
     * slide reports 1.25 down to -0.25 and the right label's slide the reverse.
     */
    public interface HintAnimationListener{
        public void onFirstAnimationUpdate(Float scale);
        public void onSecondAnimationUpdate(Float scale);
    }

    /**
     * Created inside the layout callback, so both stay null until show has run and the left label
     * has been laid out.
     */
    public ObjectAnimator rightSlideAnimator = null;
    public ObjectAnimator leftSlideAnimator = null;

    public HintAnimationListener listener;

    /**
     * Counts finished left-then-right passes; starting from 0 it reaches 3 after the third right
     * fade-out, which ends the chain. Nothing in this class resets it.
     */
    public int cycleCount = 0;

    /**
     * Set by stop(); read in end listeners to block the next pass and to drop the slide update
     * listeners.
     */
    public boolean stopped = false;
    public View leftLabelView;
    public View rightLabelView;

    /**
     * The callbacks read this field when they fire, so it may be set before or after show; while
     * it is null, updates are skipped.
     */
    public void setListener(HintAnimationListener listener){
        this.listener = listener;
    }

    @Override
    public void show(final HintArea area,ViewGroup viewContainer) {

        if(helpView == null) {
            // Inflated with attachToRoot false so the layout params come from the container; the
            // views are added explicitly below.
            helpView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.layout_help_left, viewContainer, false);
        }

        if(leftLabelView == null){
            leftLabelView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.slide_left_label, viewContainer, false);
        }

        if(rightLabelView == null){
            rightLabelView = LayoutInflater.from(viewContainer.getContext()).inflate(R.layout.slide_right_label, viewContainer, false);
        }

        viewContainer.addView(helpView);
        viewContainer.addView(leftLabelView);
        viewContainer.addView(rightLabelView);

        // Invisible rather than gone so the views are still measured and laid out, which the
        // layout listener needs for getWidth and getHeight.
        helpView.setVisibility(View.INVISIBLE);

        leftLabelView.setVisibility(View.INVISIBLE);

        rightLabelView.setVisibility(View.INVISIBLE);

        // Positioning and animation setup wait for the left label's layout, because widths and
        // heights read before layout are 0.
        leftLabelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the requestLayout at the end does not run this setup again;
                // below Jelly Bean only the older method name exists.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    leftLabelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    leftLabelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Help view goes left of the area, vertically centred: with area.left 100, width
                // 60, area.top 200, area.height 100 and height 40, the margins become 40 and 230.
                // The cast needs FrameLayout params from the container.
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) helpView.getLayoutParams();
                params1.leftMargin = area.left - helpView.getWidth();
                params1.topMargin = area.top + (area.height - helpView.getHeight()) / 2;

                // Both labels start centred in the area; their slides then move them 300 px either
                // side of that centre through translationX.
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) leftLabelView.getLayoutParams();
                params2.leftMargin = area.left + (area.width - leftLabelView.getWidth()) / 2;
                params2.topMargin = area.top + (area.height - leftLabelView.getHeight()) / 2;

                FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) rightLabelView.getLayoutParams();
                params3.leftMargin = area.left + (area.width - rightLabelView.getWidth()) / 2;
                params3.topMargin = area.top + (area.height - rightLabelView.getHeight()) / 2;

                //滑动动画
                leftLabelView.setVisibility(View.VISIBLE);
                // Left pass: slides from +300 to -300 over 800 ms with deceleration, fading in
                // over the first 200 ms.
                leftSlideAnimator = ObjectAnimator.ofFloat(leftLabelView, "translationX",
                300, -300);

                final ObjectAnimator leftAlphaAnimator = ObjectAnimator.ofFloat(leftLabelView, "alpha", 0, 1);

                final ObjectAnimator leftAlphaOutAnimator = ObjectAnimator.ofFloat(leftLabelView, "alpha", 1, 0);

                final AnimatorSet leftAnimatorSet = new AnimatorSet();
                leftSlideAnimator.setInterpolator(new DecelerateInterpolator());
                leftAlphaOutAnimator.setDuration(200);
                leftAlphaAnimator.setDuration(200);
                leftSlideAnimator.setDuration(800);
                leftAnimatorSet.playTogether(leftSlideAnimator, leftAlphaAnimator);
                leftAnimatorSet.start();

                // Mirrors the left pass, from -300 to +300; its set is started only later, from
                // the left fade-out listener.
                rightSlideAnimator = ObjectAnimator.ofFloat(rightLabelView, "translationX",
                -300, 300);
                final ObjectAnimator rightAlphaOutAnimator = ObjectAnimator.ofFloat(rightLabelView, "alpha", 1, 0);
                final ObjectAnimator rightAlphaAnimator = ObjectAnimator.ofFloat(rightLabelView, "alpha", 0, 1);
                rightSlideAnimator.setInterpolator(new DecelerateInterpolator());
                rightSlideAnimator.setDuration(800);
                rightAlphaOutAnimator.setDuration(200);
                rightAlphaAnimator.setDuration(200);

                final AnimatorSet rightAnimatorSet = new AnimatorSet();
                rightAnimatorSet.playTogether(rightSlideAnimator, rightAlphaAnimator);

                //左滑动画监听器
                leftSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame's value is captured and reported 200 ms later through a
                        // Handler; a value of 0 reports 0.5.
                        final Float animatedValue = (Float) animation.getAnimatedValue();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null){
                                    listener.onFirstAnimationUpdate((animatedValue + 200) / 400);
                                }
                            }
                        },200);
                    }
                });

                //右滑动画监听器
                rightSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Float animatedValue = (Float) animation.getAnimatedValue();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null){
                                    listener.onSecondAnimationUpdate((animatedValue + 200) / 400);
                                }
                            }
                        },200);
                    }
                });

                rightSlideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // After stop, update listeners are detached so no further values reach the
                        // HintAnimationListener; the left label is made visible either way.
                        if(stopped){
                            if(rightSlideAnimator != null){
                                rightSlideAnimator.removeAllUpdateListeners();
                            }
                            if(leftSlideAnimator != null){
                                leftSlideAnimator.removeAllUpdateListeners();
                            }
                        }
                        leftLabelView.setVisibility(View.VISIBLE);
                        Log.e("hintdev","onAnimationEnd");
                    }
                });
                // Chain: the left set ends, the left fade-out runs 200 ms, the label is hidden,
                // and after a 300 ms pause the right label is shown and its set started.
                leftAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Log.e("hintdev","onAnimationEnd");
                        leftAlphaOutAnimator.start();
                    }
                });
                leftAlphaOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        leftLabelView.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rightLabelView.setVisibility(View.VISIBLE);
                                rightAnimatorSet.start();
                            }
                        },300);
                    }
                });


                rightAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rightAlphaOutAnimator.start();
                    }
                });
                // End of a pass: hide the right label, count the pass, and start the next left
                // pass only while fewer than three are done and stop has not been called.
                rightAlphaOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rightLabelView.setVisibility(View.INVISIBLE);
                        cycleCount++;
                        if(cycleCount < 3 && !stopped){
                            leftAnimatorSet.start();
                        }
                    }
                });
                // The help view fades in over 400 ms while the first left pass plays.
                helpView.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(helpView,"alpha",0,1);
                alphaAnimator.setDuration(400);
                alphaAnimator.start();
                // Applies the new margins; the layout listener was removed above, so this pass
                // does not restart the setup.
                leftLabelView.requestLayout();
            }
        });
    }

    @Override
    public void stop() {
        // Only the flag is set: the pass already running plays to its right fade-out, where the
        // check ends the chain.
        super.stop();
        stopped = true;
    }
}
