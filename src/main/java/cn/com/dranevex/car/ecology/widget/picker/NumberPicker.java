/*
 * Vertical wheel view for choosing an integer between a minimum and a maximum. It draws rows of
 * numbers, an optional unit label, divider lines around the center row and fading shadows above
 * and below. validateRange builds mValues and an empty pool of PickerItem rows, onMeasure fixes
 * row height and scroll limits, and updateItems places the rows around mSelectedIndex. Finger
 * drags, mFlingScroller and mSnapScroller all feed pixel deltas into moveItems, which shifts rows,
 * recycles them past the limits with wrapping indices, and reports value changes when a row
 * reaches the center. After a finger lift, once any fling ends, correctPosition snaps the rows to
 * the grid.
 */
package cn.com.dranevex.car.ecology.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import cn.com.dranevex.car.ecology.R;

import unnamed.OnPickerActionListener;

public class NumberPicker extends View {

    public static final int DEFAULT_TEXT_COLOR = Color.rgb(0, 150, 136);

    public static final int DEFAULT_UNIT_COLOR = Color.rgb(0, 150, 136);

    public static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(255, 255, 255);

    /**
     * Length in milliseconds of the snap animation started by correctPosition.
     */
    private static final int SNAP_SCROLL_DURATION = 300;

    private static final float TEXT_SIZE = 32;

    private static final float TEXT_SIZE_UNIT = 12;

    private static final int ITEM_AMOUNT = 5;

    private static final int ITEM_SPACING = 16;

    private static final int GAP_BETWEEN_NUMBER_AND_UNIT = 6;

    public TextPaint mNumberPaint;

    public TextPaint mUnitPaint;

    public Paint mLinePaint;

    public Paint mTopShadowPaint;

    public Paint mBottomShadowPaint;

    public Scroller mFlingScroller;

    public Scroller mSnapScroller;

    public RectF mDividerBounds;

    public Rect mNumberBounds;

    public Rect mUnitBounds;

    public int mTextColor;

    public float mTextSize;

    public float mUnitSize;

    public int mMinFlingVelocity;

    public int mItemSpacing;

    public int mUnitColor;

    public int mBottomLimit;

    public int mTopLimit;

    public int mLastY;

    public int mCurrentY;

    public int mDeltaY;

    public int mWidth;

    public int mHeight;

    public int mItemHeight;

    public int mSelectedIndex;

    public int mVisibleItemCount;

    public int mCurrentValue;

    public int mBackgroundColor;

    public int mMinValue;

    public int mMaxValue;

    public boolean mIsDragging;

    public OnValueChangedListener mValueChangedListener;

    public OnScrollStateChangedListener mScrollStateListener;

    public OnPickerActionListener mActionListener;

    // 0 = idle, 1 = touch scroll, 2 = fling
    public int mScrollState = 0;

    public int mTouchSlop;

    public int mMaxFlingVelocity;

    public String mUnit;

    public String[] mDisplayedValues;

    public int[] mValues;

    public PickerItem[] mItems;

    public VelocityTracker mVelocityTracker;

    public int mTouchAction = MotionEvent.ACTION_CANCEL;

    public boolean mSoundEffectsEnabled = true;


    /**
     * Field initializers run before the constructor body, so density is already set when
     * initAttributes scales the dp defaults.
     */
    public float density = getResources().getDisplayMetrics().density;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
        init();
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker,
                defStyleAttr, 0);

        // Attributes are read by index in the NumberPicker styleable; dimension defaults are dp
        // constants multiplied by density.
        mTextColor = ta.getColor(8, DEFAULT_TEXT_COLOR);
        mTextSize = ta.getDimension(10, TEXT_SIZE * density);
        mMinValue = ta.getInteger(7, 0);
        mMaxValue = ta.getInteger(2, 0);
        mCurrentValue = ta.getInteger(1, 0);
        mItemSpacing = (int) ta.getDimension(12, ITEM_SPACING * density);
        mUnit = ta.getString(3);
        mUnitColor = ta.getColor(4, DEFAULT_UNIT_COLOR);
        mUnitSize = ta.getDimension(5, TEXT_SIZE_UNIT * density);
        mBackgroundColor = ta.getColor(0, DEFAULT_BACKGROUND_COLOR);
        mVisibleItemCount = ta.getInteger(6, ITEM_AMOUNT);

        ta.recycle();
    }

    public final void init() {
        validateRange();

        initPaints();
        initBounds();

        measureTextBounds();

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        // Caps fling speed at an eighth of the system maximum, which shortens flings.
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity() / 8;
        mFlingScroller = new Scroller(getContext(), null);
        // Snaps ease out with a 2.5 deceleration factor, while flings use the Scroller's default
        // interpolation.
        mSnapScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
    }

    public final void initPaints() {
        mNumberPaint = new TextPaint();
        mNumberPaint.setTextSize(mTextSize);
        mNumberPaint.setColor(mTextColor);
        mNumberPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setTextAlign(Paint.Align.CENTER);

        mUnitPaint = new TextPaint();
        mUnitPaint.setTextSize(mUnitSize);
        mUnitPaint.setColor(mUnitColor);
        mUnitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mUnitPaint.setTextAlign(Paint.Align.LEFT);

        mLinePaint = new Paint();
        mLinePaint.setColor(mTextColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        mTopShadowPaint = new Paint();
        mBottomShadowPaint = new Paint();

    }

    @Override
    public void computeScroll() {
        // The fling scroller takes priority; the snap scroller is driven only after the fling has
        // finished.
        Scroller scroller = mFlingScroller;
        if (scroller.isFinished()) {
            // Called every frame while no fling runs, but setScrollState ignores repeats, so
            // listeners hear the idle state only once.
            setScrollState(0);
            scroller = mSnapScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        mCurrentY = scroller.getCurrY();
        // Scroll positions become per-frame deltas; fling and correctPosition set mLastY to the
        // scroller's start so the first delta is zero.
        mDeltaY = mCurrentY - mLastY;

        moveItems(mDeltaY);

        invalidate();

        mLastY = mCurrentY;
    }

    public final void initBounds() {
        mNumberBounds = new Rect();
        mUnitBounds = new Rect();
    }

    /**
     * Needs mTopLimit and mItemHeight from onMeasure and a pool just allocated by validateRange.
     * Row 3 lands on mHeight/2, so it holds the selected value; for example, with 5 visible rows
     * and mSelectedIndex 10, the nine rows get indices 7 to 15.
     */
    public final void updateItems() {
        for (int i = 0; i < mItems.length; i++) {
            PickerItem item = new PickerItem(mSelectedIndex - 3 + i, mTopLimit + mItemHeight * i);
            // Wraps once around mValues so the wheel is circular; for example, with 10 values and
            // selection 1, row 0 gets index -2 + 10 = 8. onDraw skips any index still out of
            // range.
            if (item.index > mValues.length - 1) {
                item.index = item.index - mValues.length;
            } else if (item.index < 0) {
                item.index = item.index + mValues.length;
            }

            mItems[i] = item;
        }
    }


    public final void measureTextBounds() {
        // Measures a run of zeros with as many digits as mMaxValue, for example "000" for 250, and
        // uses its width and height for layout.
        int length = String.valueOf(mMaxValue).length();
        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            textBuilder.append("0");
        }
        String text = textBuilder.toString();
        mNumberPaint.getTextBounds(text, 0, text.length(), mNumberBounds);
        if (mUnit != null) mUnitPaint.getTextBounds(mUnit, 0, mUnit.length(), mUnitBounds);
    }

    public final void validateRange() {
        // Negative bounds throw. A minimum above the maximum raises the maximum to it, and the
        // current value is clamped into range.
        if (mMinValue < 0 || mMaxValue < 0)
            throw new IllegalArgumentException("number can not be negative");

        if (mMinValue > mMaxValue) mMaxValue = mMinValue;
        if (mCurrentValue < mMinValue) mCurrentValue = mMinValue;
        if (mCurrentValue > mMaxValue) mCurrentValue = mMaxValue;

        // For example, min 5 and max 8 give {5, 6, 7, 8}, and a current value of 7 gives
        // mSelectedIndex 2.
        mValues = new int[mMaxValue - mMinValue + 1];
        for (int i = 0; i < mValues.length; i++) mValues[i] = mMinValue + i;

        mSelectedIndex = mCurrentValue - mMinValue;
        // Replaces the pool with empty slots, so updateItems must run after every call before rows
        // are drawn or moved.
        mItems = new PickerItem[mVisibleItemCount + 4];
    }

    public int getCurrentNumber() {
        return mCurrentValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        canvas.drawLine(0, mDividerBounds.top, mWidth, mDividerBounds.top, mLinePaint);
        canvas.drawLine(0, mDividerBounds.bottom, mWidth, mDividerBounds.bottom, mLinePaint);

        if (mUnit != null) {
            // Numbers are centered at mWidth/2, so this starts the unit just right of them; for
            // example, width 200, number width 60 and gap 6 give x = 133.
            int unitStartX = (mWidth + mNumberBounds.width() + GAP_BETWEEN_NUMBER_AND_UNIT) / 2;
            canvas.drawText(mUnit, unitStartX, mHeight / 2, mUnitPaint);
        }

        for (int i = 0; i < mItems.length; i++) {
            // Skips rows whose index is outside mValues, which can happen when the range has fewer
            // values than rows.
            if (mItems[i].index < 0 || mItems[i].index > mMaxValue - mMinValue) continue;

            // mDisplayedValues is indexed like mValues, so it needs an entry for every value in
            // range. The baseline is moved down by half the text height to center the digits on
            // the row offset.
            canvas.drawText(mDisplayedValues != null ? mDisplayedValues[mItems[i].index]
                            : String.valueOf(mValues[mItems[i].index]), mWidth / 2,
                    mItems[i].offset + mNumberBounds.height() / 2,
                    mNumberPaint);
        }

        canvas.drawRect(0, 0, mWidth, mDividerBounds.top, mTopShadowPaint);
        canvas.drawRect(0, mDividerBounds.bottom, mWidth, mHeight, mBottomShadowPaint);

        // Runs on each frame after a finger lift; once the fling has stopped, this starts the
        // snap, and correctPosition ignores calls while a snap runs.
        if (MotionEvent.ACTION_UP == mTouchAction && mFlingScroller.isFinished()) {
            correctPosition();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // When the size is not exact, width fits the number, gap and unit, and height fits the
        // visible rows; for example, 5 rows of height 40 with spacing 16 give 5*40 + 4*16 = 264
        // plus padding.
        mWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : getPaddingLeft() + mNumberBounds.width() + GAP_BETWEEN_NUMBER_AND_UNIT
                + mUnitBounds.width() + getPaddingRight();
        mHeight = heightMode == MeasureSpec.EXACTLY ? heightSize
                : getPaddingTop() + mVisibleItemCount * mNumberBounds.height()
                + (mVisibleItemCount - 1) * mItemSpacing + getPaddingBottom();

        setMeasuredDimension(mWidth, mHeight);

        // Dividers, shadows, row height and limits are computed only on the first measure pass and
        // kept after that.
        if (mDividerBounds == null) {
            mDividerBounds = new RectF();

            mDividerBounds.left = 0;
            mDividerBounds.right = mWidth;
            // The divider band is one row tall (text height plus spacing) and centered vertically.
            mDividerBounds.top = (mHeight - mNumberBounds.height() - mItemSpacing) / 2;
            mDividerBounds.bottom = (mHeight + mNumberBounds.height() + mItemSpacing) / 2;

            // Shadows fade the background color out towards the selected row
            LinearGradient topShader = new LinearGradient(
                    0, 0,
                    0, mDividerBounds.top,
                    new int[]{mBackgroundColor & 0xdfffffff, mBackgroundColor & 0xcfffffff, mBackgroundColor & 0xffffff},
                    null,
                    Shader.TileMode.CLAMP);

            // Mirrors the top shader and reaches mBackgroundColor & 0xffffff, fully transparent,
            // at the bottom divider.
            LinearGradient bottomShader = new LinearGradient(
                    0, mDividerBounds.bottom,
                    0, mHeight,
                    new int[]{mBackgroundColor & 0xffffff, mBackgroundColor & 0xcfffffff, mBackgroundColor & 0xdfffffff},
                    null,
                    Shader.TileMode.CLAMP);

            mTopShadowPaint.setShader(topShader);
            mBottomShadowPaint.setShader(bottomShader);

            mItemHeight = mItemSpacing + mNumberBounds.height();
            // Limits lie three rows above and below the center; moveItems recycles rows one row
            // beyond them.
            mTopLimit = mHeight / 2 - mItemHeight * 3;
            mBottomLimit = mHeight / 2 + mItemHeight * 3;

            updateItems();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);

        mTouchAction = MotionEventCompat.getActionMasked(event);

        switch (mTouchAction) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors from intercepting the gesture so a parent scrolling view does
                // not take over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = (int) event.getY();

                // Touching a moving wheel stops both scrollers at once so the finger takes
                // control.
                if (!mFlingScroller.isFinished() || !mSnapScroller.isFinished()) {
                    mFlingScroller.forceFinished(true);
                    mSnapScroller.forceFinished(true);
                    setScrollState(0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                mCurrentY = (int) event.getY();
                mDeltaY = mCurrentY - mLastY;

                // Below the slop, mLastY is not updated, so movement keeps adding up from the down
                // point until the slop is crossed.
                if (!mIsDragging && Math.abs(mDeltaY) < mTouchSlop) {
                    return false;
                }

                mIsDragging = true;

                // Steps larger than mTouchSlop are shortened by it, so crossing the slop does not
                // make the wheel jump by that distance.
                if (mDeltaY > mTouchSlop) mDeltaY = mDeltaY - mTouchSlop;
                if (mDeltaY < -mTouchSlop) mDeltaY = mDeltaY + mTouchSlop;

                mLastY = mCurrentY;

                moveItems(mDeltaY);
                setScrollState(1);

                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                mIsDragging = false;

                VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at mMaxFlingVelocity; a slow release snaps
                // instead of flinging.
                velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();

                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    fling(velocityY);
                    setScrollState(2);
                } else {
                    correctPosition();
                    invalidate();
                }

                // The tracker is released on lift and obtained again on the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;

                break;
        }
        return true;
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        mSoundEffectsEnabled = soundEffectsEnabled;
    }

    public NumberPicker setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;

        // validateRange rebuilds mValues and empties the row pool, so updateItems must follow. The
        // same pattern applies in setMaxValue and setMinValue.
        validateRange();
        updateItems();

        invalidate();
        return this;
    }

    public NumberPicker setMaxValue(int maxValue) {
        mMaxValue = maxValue;

        validateRange();
        updateItems();

        invalidate();
        return this;
    }

    public NumberPicker setMinValue(int minValue) {
        mMinValue = minValue;

        validateRange();
        updateItems();

        invalidate();
        return this;
    }

    public final void fling(int velocityY) {
        if (velocityY > 0) {
            // Travel is bounded to 0 through ten times the text size; for example, a 64 px text
            // size limits a fling to 640 px.
            int finalY = (int) (mTextSize * 10);
            mLastY = 0;
            mFlingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, finalY);
        } else if (velocityY < 0) {
            int finalY = (int) (mTextSize * 10);
            // An upward fling runs from finalY toward 0, so mLastY starts there and the deltas are
            // negative.
            mLastY = finalY;
            mFlingScroller.fling(0, finalY, 0, velocityY, 0, 0, 0, finalY);
        }

        invalidate();
    }

    public final void correctPosition() {
        if (mSnapScroller.isFinished()) {
            mLastY = 0;
            // Rounds row 0's distance from the top limit to whole rows; for example, top limit
            // 100, row height 60 and offset 130 give round(0.5) = 1 and finalY = 30, while offset
            // 120 gives 0 and finalY = -20.
            int offset = Math.round((float) (mItems[0].offset - mTopLimit) / mItemHeight);
            int finalY = mTopLimit + offset * mItemHeight - mItems[0].offset;

            // The snap runs from 0 to finalY with mLastY at 0, so the deltas in computeScroll add
            // up to exactly finalY.
            if (finalY != 0) mSnapScroller.startScroll(0, 0, 0, finalY, SNAP_SCROLL_DURATION);
        }
    }

    public final void setScrollState(int scrollState) {
        if (mScrollState == scrollState) return;

        mScrollState = scrollState;
        if (mScrollStateListener != null) {
            mScrollStateListener.onScrollStateChanged(this, mScrollState);
        }
    }

    /**
     * Shifts every row by deltaY. A row that reaches one row past a limit moves visibleItemCount +
     * 2 rows to the other side, and its index changes by the same count, wrapped by
     * mValues.length.
     */
    public final void moveItems(int deltaY) {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].offset += deltaY;

            if (mItems[i].offset >= mBottomLimit + mItemHeight) {
                mItems[i].offset -= mItemHeight * (mVisibleItemCount + 2);
                mItems[i].index -= mVisibleItemCount + 2;

                if (mItems[i].index < 0) mItems[i].index += mValues.length;
            } else if (mItems[i].offset <= mTopLimit - mItemHeight) {
                mItems[i].offset += mItemHeight * (mVisibleItemCount + 2);
                mItems[i].index += mVisibleItemCount + 2;

                if (mItems[i].index > mValues.length - 1) {
                    mItems[i].index -= mValues.length;
                }
            }

            // A row counts as selected when it is within a quarter row of the center; for example,
            // a row height of 60 gives a window of under 15 px.
            if (Math.abs(mItems[i].offset - mHeight / 2) < mItemHeight / 4) {
                mSelectedIndex = mItems[i].index;
                int oldValue = mCurrentValue;
                mCurrentValue = mValues[mSelectedIndex];

                if (oldValue != mCurrentValue && mValueChangedListener != null) {
                    mValueChangedListener.onValueChanged(this, oldValue, mCurrentValue);
                }

                // The action callback fires only on a real value change and only while sound
                // effects are enabled.
                if (oldValue != mCurrentValue && mActionListener != null && mSoundEffectsEnabled) {
                    mActionListener.onAction();
                }
            }
        }
    }

    /**
     * index points into mValues (onDraw skips it when out of range); offset is the row's vertical
     * center in view pixels.
     */
    public class PickerItem {

        public int index;

        public int offset;

        public PickerItem(int index, int offset) {
            this.index = index;
            this.offset = offset;
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(NumberPicker picker, int oldValue, int newValue);
    }

    public interface OnScrollStateChangedListener {
        /**
         * scrollState is 0 when idle, 1 while dragging and 2 while flinging, as set by
         * setScrollState.
         */
        void onScrollStateChanged(NumberPicker view, int scrollState);
    }

    public NumberPicker setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        mValueChangedListener = onValueChangedListener;
        return this;
    }

    /**
     * Only stores the array and redraws; its length is not checked against the range.
     */
    public NumberPicker setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
        return this;
    }
}
