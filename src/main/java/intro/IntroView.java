/*
 * Builder collects one step's texts, colour, position and listener, and the constructor lays out a
 * vertical block of title, description and buttons as the layer's only child. attach() adds the
 * layer to its root and, after the next layout pass, moves that block beside the target, while
 * onDraw strokes a frame around the target on each draw. Both use targetInRoot(), which converts
 * the target's window position into this layer's coordinates. The buttons and touches on the layer
 * only call the IntroListener; removing the step is left to the caller, such as UiEventListener.
 */
package intro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of the guided walkthrough: a dimmed layer over a root layout that frames the target
 * view and shows the step's title and description with a skip and a next button. The text sits
 * below the target (position 0), above it (1) or in the middle of the root (2, also used when
 * there is no target).
 */
public class IntroView extends FrameLayout {

    private final View target;
    private final ViewGroup root;
    private final int position;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();

    private IntroView(Builder builder) {
        super(builder.activity);
        this.target = builder.target;
        this.root = builder.root;
        this.position = builder.position;
        // A FrameLayout skips onDraw unless this is cleared, and onDraw draws the frame.
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        // Together with the touch listener returning true, this keeps touches from reaching the
        // views under the dimmed layer.
        setClickable(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(6f);
        framePaint.setColor(builder.color);

        LinearLayout container = new LinearLayout(builder.activity);
        container.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        container.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(builder.activity);
        title.setText(builder.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        container.addView(title);

        TextView description = new TextView(builder.activity);
        description.setText(builder.description);
        description.setTextColor(Color.WHITE);
        container.addView(description);

        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        final IntroListener listener = builder.listener;
        // A null skip text leaves out the skip button; the next button is always added.
        if (builder.skip != null) {
            TextView skip = new TextView(builder.activity);
            skip.setText(builder.skip);
            skip.setTextColor(Color.WHITE);
            skip.setPadding(pad, pad / 2, pad, pad / 2);
            skip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSkip();
                }
            });
            buttons.addView(skip);
        }
        TextView next = new TextView(builder.activity);
        next.setText(builder.next);
        next.setTextColor(builder.color);
        next.setPadding(pad, pad / 2, pad, pad / 2);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNext();
            }
        });
        buttons.addView(next);
        container.addView(buttons);

        final boolean dismissOnTouch = builder.dismissOnTouch;
        // A touch on the dimmed layer moves on, when the step allows it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lifting of a finger counts, so one tap calls onNext once; touches on
                // the buttons are taken by their own click listeners first.
                if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onNext();
                }
                return true;
            }
        });

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The block must stay child 0, since placeText finds it with getChildAt(0).
        addView(container, params);
    }

    public View getTarget() {
        return target;
    }

    public int getPosition() {
        return position;
    }

    /** Puts the step on its root and places the text beside the target. */
    void attach() {
        // No root, or a layer already on a parent, makes this a no-op, so a step is never added
        // twice.
        if (root == null || getParent() != null) return;
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setVisibility(View.VISIBLE);
        // Posting waits until the layer and its block have been measured; before that the block's
        // height is still zero.
        post(new Runnable() {
            @Override
            public void run() {
                placeText();
                invalidate();
            }
        });
    }

    /** Takes the step off its root. */
    void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void placeText() {
        View container = getChildAt(0);
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // Position 2, no target or a target not yet laid out all centre the text; any position
        // other than 1 or 2 is treated as 0.
        if (target == null || !targetInRoot() || position == 2) {
            params.gravity = Gravity.CENTER_VERTICAL;
            params.topMargin = 0;
        } else if (position == 1) {
            params.gravity = Gravity.TOP;
            // The block ends at the target's top: target top 300 and block height 200 give a
            // margin of 100, while a 400-high block is clamped to 0.
            params.topMargin = Math.max(0, targetRect.top - container.getHeight());
        } else {
            params.gravity = Gravity.TOP;
            params.topMargin = targetRect.bottom;
        }
        container.setLayoutParams(params);
    }

    /** Finds the target's bounds relative to this layer. */
    private boolean targetInRoot() {
        // A zero width means the target is not laid out yet, so there is no frame and the text is
        // centred.
        if (target == null || target.getWidth() == 0) return false;
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        // Example: the layer at (0, 80) in the window and a 100 by 50 target at (20, 300) give the
        // rect (20, 220, 120, 270).
        targetRect.set(theirs[0] - mine[0], theirs[1] - mine[1],
                theirs[0] - mine[0] + target.getWidth(), theirs[1] - mine[1] + target.getHeight());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are recomputed on every draw, so the frame follows the target if it moved
        // since attach.
        if (targetInRoot()) {
            canvas.drawRect(targetRect, framePaint);
        }
    }

    private int dp(int value) {
        // Rounds to whole pixels: at density 2.625, dp(16) is 42.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Collects one step's content; build() makes the view. */
    public static class Builder {
        private final Activity activity;
        private final View target;
        private final ViewGroup root;
        private final String title;
        private final String description;
        private final String skip;
        private final String next;
        private final boolean dismissOnTouch;
        private final IntroListener listener;
        /**
         * Left at 0 unless setPosition is called, so the text sits below the target by default.
         */
        private int position;
        private int color = Color.WHITE;

        public Builder(Activity activity, View target, ViewGroup root, String title, String description,
                       String skip, String next, boolean dismissOnTouch, IntroListener listener) {
            this.activity = activity;
            this.target = target;
            this.root = root;
            this.title = title;
            this.description = description;
            this.skip = skip;
            this.next = next;
            this.dismissOnTouch = dismissOnTouch;
            this.listener = listener;
        }

        /** 0: text below the target, 1: above it, 2: in the middle. */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Colour of the frame around the target and of the next button. */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public IntroView build() {
            return new IntroView(this);
        }
    }
}
