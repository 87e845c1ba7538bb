/*
 * Draws a wizard's progress as circles centred in equal horizontal slots, with a line joining each
 * neighbouring pair. The inner State class is a chain of style setters. Because it is a non-static
 * inner class, its commit() can clamp the view's currentStep and ask the view to measure and draw
 * again. go() and done() only move currentStep and redraw. onMeasure takes its height from the
 * circle radii and padding, and onDraw picks each step's colours by comparing its index with
 * currentStep.
 */
package com.dorbetor.mobile.util.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered step circles joined by lines, showing the current step of a wizard: steps
 * before it are drawn as done (a check mark), the current one as selected and the rest as next.
 * Styled through {@link #getState()} and moved with {@link #go(int, boolean)}.
 */
public class StepView extends View {

    public static final int ANIMATION_LINE = 0;
    public static final int ANIMATION_CIRCLE = 1;
    public static final int ANIMATION_ALL = 2;
    public static final int ANIMATION_NONE = 3;

    private final State state = new State();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A zero-based index. Indices below it are drawn as done and the one equal to it as selected.
     * A value of stepsNumber, as done(true) sets, makes every step count as done.
     */
    private int currentStep;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public State getState() {
        return state;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getStepCount() {
        return state.stepsNumber;
    }

    /** Makes the given zero-based step the current one; out-of-range steps are ignored. */
    public void go(int step, boolean animate) {
        // The max(…, 1) lets step 0 be accepted even before stepsNumber is set. With 4 steps, 0 to
        // 3 are accepted and 4 is ignored.
        if (step < 0 || step >= Math.max(state.stepsNumber, 1)) {
            return;
        }
        currentStep = step;
        invalidate();
    }

    /** Marks every step as done. */
    public void done(boolean done) {
        // With 4 steps, done(true) sets the value to 4. done(false) then brings it back to at most
        // 3, the last step.
        currentStep = done ? state.stepsNumber : Math.min(currentStep, state.stepsNumber - 1);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The taller of the two circle sizes sets the height. Example: radii 16 and 16,
        // stepPadding 8 and no view padding give 2*16 + 2*8 = 48 px, which resolveSize may still
        // shrink to fit the parent's limit.
        int radius = Math.max(state.selectedCircleRadius, state.doneCircleRadius);
        int desiredHeight = 2 * radius + 2 * state.stepPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = state.stepsNumber;
        if (count <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        // Each step gets an equal slot, centred within it. Example: 400 px of content and 4 steps
        // give slots of 100 and centres at 50, 150, 250 and 350, plus the left padding.
        float slot = width / (float) count;
        float[] cx = new float[count];
        for (int i = 0; i < count; i++) {
            cx[i] = getPaddingLeft() + slot * i + slot / 2f;
        }
        // Lines between the circles: done up to the current step, next after it.
        paint.setStrokeWidth(Math.max(1, state.stepLineWidth / 4f));
        for (int i = 0; i < count - 1; i++) {
            paint.setColor(i < currentStep ? state.doneStepLineColor : state.nextStepLineColor);
            canvas.drawLine(cx[i], cy, cx[i + 1], cy, paint);
        }
        textPaint.setTextSize(state.stepNumberTextSize);
        for (int i = 0; i < count; i++) {
            String label;
            if (i < currentStep) {
                paint.setColor(state.doneCircleColor);
                canvas.drawCircle(cx[i], cy, state.doneCircleRadius, paint);
                textPaint.setColor(state.doneStepMarkColor);
                // Done steps show a check mark instead of their number.
                label = "\u2713";
            } else if (i == currentStep) {
                paint.setColor(state.selectedCircleColor);
                canvas.drawCircle(cx[i], cy, state.selectedCircleRadius, paint);
                textPaint.setColor(state.selectedStepNumberColor);
                label = String.valueOf(i + 1);
            } else {
                // Next steps get a filled circle, at the selected radius, only when enabled.
                // Otherwise only the number is drawn, in nextTextColor.
                if (state.nextStepCircleEnabled) {
                    paint.setColor(state.nextStepCircleColor);
                    canvas.drawCircle(cx[i], cy, state.selectedCircleRadius, paint);
                }
                textPaint.setColor(state.nextTextColor);
                label = String.valueOf(i + 1);
            }
            // ascent is negative and descent positive, so subtracting half their sum from cy
            // centres the glyphs vertically on the circle.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(label, cx[i], baseline, textPaint);
        }
    }

    /** The style of the view, set in a chain and applied by {@link #commit()}. */
    public class State {
        /**
         * Sizes are in pixels because they go straight to drawCircle and setTextSize. Colours left
         * at 0 are fully transparent, so each colour must be set before anything shows.
         */
        private int animationType = ANIMATION_NONE;
        private int doneCircleColor;
        private int doneCircleRadius = 16;
        private int doneStepLineColor;
        private int doneStepMarkColor;
        private int doneTextColor;
        private int nextStepCircleColor;
        private boolean nextStepCircleEnabled;
        private int nextStepLineColor;
        private int nextTextColor;
        private int selectedCircleColor;
        private int selectedCircleRadius = 16;
        private int selectedStepNumberColor;
        private int selectedTextColor;
        private int stepLineWidth = 4;
        private int stepNumberTextSize = 16;
        private int stepPadding;
        private int stepsNumber;

        public State animationType(int animationType) {
            this.animationType = animationType;
            return this;
        }

        public State doneCircleColor(int color) {
            this.doneCircleColor = color;
            return this;
        }

        public State doneCircleRadius(int radius) {
            this.doneCircleRadius = radius;
            return this;
        }

        public State doneStepLineColor(int color) {
            this.doneStepLineColor = color;
            return this;
        }

        public State doneStepMarkColor(int color) {
            this.doneStepMarkColor = color;
            return this;
        }

        public State doneTextColor(int color) {
            this.doneTextColor = color;
            return this;
        }

        public State nextStepCircleColor(int color) {
            this.nextStepCircleColor = color;
            return this;
        }

        public State nextStepCircleEnabled(boolean enabled) {
            this.nextStepCircleEnabled = enabled;
            return this;
        }

        public State nextStepLineColor(int color) {
            this.nextStepLineColor = color;
            return this;
        }

        public State nextTextColor(int color) {
            this.nextTextColor = color;
            return this;
        }

        public State selectedCircleColor(int color) {
            this.selectedCircleColor = color;
            return this;
        }

        public State selectedCircleRadius(int radius) {
            this.selectedCircleRadius = radius;
            return this;
        }

        public State selectedStepNumberColor(int color) {
            this.selectedStepNumberColor = color;
            return this;
        }

        public State selectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        public State stepLineWidth(int width) {
            this.stepLineWidth = width;
            return this;
        }

        public State stepNumberTextSize(int size) {
            this.stepNumberTextSize = size;
            return this;
        }

        public State stepPadding(int padding) {
            this.stepPadding = padding;
            return this;
        }

        public State stepsNumber(int stepsNumber) {
            this.stepsNumber = stepsNumber;
            return this;
        }

        /** Applies the style: measures and draws the view again. */
        public void commit() {
            // Keeps currentStep inside the new step count. Example: step 5 with stepsNumber now 3
            // becomes 2. A value equal to stepsNumber, as left by done(true), is also pulled back
            // to the last step.
            if (currentStep >= stepsNumber && stepsNumber > 0) {
                currentStep = stepsNumber - 1;
            }
            // requestLayout is needed because the radii and padding change the measured height.
            // invalidate alone would only redraw.
            requestLayout();
            invalidate();
        }
    }
}
