package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetec.moon.widget.R;
import com.brivetec.moon.widget.gudie.style.GuideBottomView;

public class GuideSlideView extends GuideComponent {

    public GuideListener listener;
    public View leftLabelView;
    public View rightLabelView;
    public LinearLayout knowTextLayout;
    public LinearLayout hintTextLayout;
    public TextView detailText;

    public GuideBottomView bottomView;

    public boolean reverse = false;
    public ObjectAnimator rightAnimator = null;
    public ObjectAnimator leftAnimator = null;
    public boolean stopped = false;

    public GuideSlideView() {

    }

    public GuideSlideView(boolean reverse) {
        this.reverse = reverse;
    }

    public interface GuideListener {
        void onFirstAnimationUpdate(Float y);

        void onSecondAnimationUpdate(Float y);
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override public void show(final IntBounds bounds,
        final ViewGroup container) {
        if (guideView == null) {
            guideView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_help_bottom, container, false);
        }

        if (leftLabelView == null) {
            leftLabelView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.slide_left_label, container, false);
        }

        if (rightLabelView == null) {
            rightLabelView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.slide_right_label, container, false);
        }

        container.addView(leftLabelView);
        container.addView(rightLabelView);
        container.addView(guideView);

        bottomView = (GuideBottomView) guideView.findViewById(R.id.tv_deco);
        hintTextLayout = (LinearLayout) guideView.findViewById(R.id.mHintText);
        knowTextLayout = (LinearLayout) guideView.findViewById(R.id.mTxtKnow);
        detailText = (TextView) guideView.findViewById(R.id.mTxtDetail);
        knowTextLayout.setVisibility(View.INVISIBLE);
        hintTextLayout.setVisibility(View.INVISIBLE);

        guideView.setVisibility(View.INVISIBLE);
        leftLabelView.setVisibility(View.INVISIBLE);
        rightLabelView.setVisibility(View.INVISIBLE);

        SpannableString msp;

        msp = new SpannableString("所有标签组已全部打通，滑动即可切换");
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD600")), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD600")), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD600")), 14, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        detailText.setText(msp);

        leftLabelView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        leftLabelView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    } else {
                        leftLabelView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    }

                    FrameLayout.LayoutParams guideViewParam =
                        (FrameLayout.LayoutParams) getGuideView(
                            GuideSlideView.this).getLayoutParams();

                    guideViewParam.leftMargin = bounds.right + (bounds.left
                        - getGuideRootView(GuideSlideView.this).getWidth()) / 2;
                    guideViewParam.topMargin = bounds.bottom + bounds.top - 40;

                    FrameLayout.LayoutParams leftLabelViewParam =
                        (FrameLayout.LayoutParams) leftLabelView.getLayoutParams();

                    leftLabelViewParam.leftMargin = bounds.right
                        + (bounds.left - leftLabelView.getWidth()) / 2;
                    leftLabelViewParam.topMargin = bounds.bottom
                        + (bounds.top - leftLabelView.getHeight()) / 2;

                    FrameLayout.LayoutParams rightLabelViewParam =
                        (FrameLayout.LayoutParams) rightLabelView.getLayoutParams();

                    rightLabelViewParam.leftMargin = bounds.right
                        + (bounds.left - rightLabelView.getWidth()) / 2;
                    rightLabelViewParam.topMargin = bounds.bottom
                        + (bounds.top - rightLabelView.getHeight()) / 2;

                    leftAnimator =
                        ObjectAnimator.ofFloat(leftLabelView, "translationX",
                            300, -300);
                    ObjectAnimator leftLabelShowAnimator =
                        ObjectAnimator.ofFloat(leftLabelView, "alpha", 0, 1);
                    final ObjectAnimator leftLabelHideAnimator =
                        ObjectAnimator.ofFloat(leftLabelView, "alpha", 1, 0);

                    final AnimatorSet leftSet = new AnimatorSet();
                    leftAnimator.setInterpolator(new DecelerateInterpolator());
                    leftLabelHideAnimator.setDuration(200);
                    leftLabelShowAnimator.setDuration(200);
                    leftAnimator.setDuration(800);
                    leftSet.playTogether(leftAnimator, leftLabelShowAnimator);

                    rightAnimator =
                        ObjectAnimator.ofFloat(rightLabelView, "translationX",
                            -300, 300);
                    final ObjectAnimator rightLabelHideAnimator =
                        ObjectAnimator.ofFloat(rightLabelView, "alpha", 1, 0);
                    ObjectAnimator rightLabelShowAnimator =
                        ObjectAnimator.ofFloat(rightLabelView, "alpha", 0, 1);
                    rightAnimator.setInterpolator(
                        new DecelerateInterpolator());
                    rightAnimator.setDuration(800);
                    rightLabelHideAnimator.setDuration(200);
                    rightLabelShowAnimator.setDuration(200);
                    final AnimatorSet rightSet = new AnimatorSet();
                    rightSet.playTogether(rightAnimator, rightLabelShowAnimator);

                    leftAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override public void onAnimationUpdate(
                                ValueAnimator animation) {
                                final Float y =
                                    (Float) animation.getAnimatedValue();
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {

                                        if (null != listener) {
                                            listener.onFirstAnimationUpdate(
                                                (y + 301) / 600);
                                        }
                                    }
                                }, 200);
                            }
                        });
                    rightAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override public void onAnimationUpdate(
                                ValueAnimator animation) {
                                final Float y =
                                    (Float) animation.getAnimatedValue();

                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        if (null != listener) {
                                            listener.onSecondAnimationUpdate(
                                                (y + 301) / 600);
                                        }
                                    }
                                }, 200);
                            }
                        });

                    rightAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);

                                if (isStopped(GuideSlideView.this)) {
                                    if (null != rightAnimator) {
                                        rightAnimator.removeAllUpdateListeners();
                                    }
                                    if (null != leftAnimator) {
                                        leftAnimator.removeAllUpdateListeners();
                                    }
                                }

                                Log.e("guide", "onAnimationEnd");
                            }
                        });
                    leftSet.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                Log.e("guide", "onAnimationEnd");
                                leftLabelHideAnimator.start();
                            }
                        });

                    leftLabelHideAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                leftLabelView.setVisibility(View.INVISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        if (!isReverse(GuideSlideView.this)) {
                                            rightLabelView.setVisibility(
                                                View.VISIBLE);
                                            rightSet.start();
                                        }
                                    }
                                }, 300);
                            }
                        });

                    rightSet.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                rightLabelHideAnimator.start();
                            }
                        });

                    rightLabelHideAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                rightLabelView.setVisibility(View.INVISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        if (isReverse(GuideSlideView.this)) {
                                            leftLabelView.setVisibility(
                                                View.VISIBLE);
                                            leftSet.start();
                                        }
                                    }
                                }, 300);
                            }
                        });

                    ObjectAnimator guideViewShowAnimator =
                        ObjectAnimator.ofFloat(getGuideAnchorView(
                            GuideSlideView.this), "alpha", 0, 1);
                    guideViewShowAnimator.setDuration(300);
                    guideViewShowAnimator.start();
                    final ObjectAnimator progressAnimator =
                        ObjectAnimator.ofFloat(bottomView, "progress", 0.0F,
                            1.0F);
                    progressAnimator.setDuration(800);
                    progressAnimator.start();
                    final ObjectAnimator hintTextAnimator =
                        ObjectAnimator.ofFloat(hintTextLayout, "alpha", 0, 1);
                    hintTextAnimator.setDuration(300);

                    final ObjectAnimator knowTextAnimator =
                        ObjectAnimator.ofFloat(knowTextLayout, "alpha", 0, 1);
                    knowTextAnimator.setDuration(300);

                    getGuideContentView(GuideSlideView.this).setVisibility(
                        View.VISIBLE);


                    progressAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                hintTextAnimator.start();
                                hintTextLayout.setVisibility(View.VISIBLE);
                                knowTextLayout.setVisibility(View.INVISIBLE);
                            }
                        });
                    hintTextAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                knowTextLayout.setVisibility(View.VISIBLE);
                                knowTextAnimator.start();
                            }
                        });
                    knowTextAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(
                                Animator animation) {
                                super.onAnimationEnd(animation);
                                if (isReverse(GuideSlideView.this)) {
                                    rightLabelView.setVisibility(View.VISIBLE);
                                    rightSet.start();
                                } else {
                                    leftLabelView.setVisibility(View.VISIBLE);
                                    leftSet.start();
                                }
                            }
                        });


                    leftLabelView.requestLayout();
                }
            });
    }

    @Override public void hide() {
        super.hide();
        stopped = true;
    }

    public static View getGuideView(
        GuideSlideView guideSlideView) {
        return guideSlideView.guideView;
    }

    public static View getGuideRootView(
        GuideSlideView guideSlideView) {
        return guideSlideView.guideView;
    }

    public static boolean isStopped(
        GuideSlideView guideSlideView) {
        return guideSlideView.stopped;
    }

    public static boolean isReverse(
        GuideSlideView guideSlideView) {
        return guideSlideView.reverse;
    }

    public static View getGuideAnchorView(
        GuideSlideView guideSlideView) {
        return guideSlideView.guideView;
    }

    public static View getGuideContentView(
        GuideSlideView guideSlideView) {
        return guideSlideView.guideView;
    }
}
