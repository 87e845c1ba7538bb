/*
 * Paints the strip that a swiped RecyclerView row uncovers. A Builder takes the canvas, view
 * holder, dX and action state, collects an optional colour, icon and per-direction labels, and
 * create() hands the builder itself to the decorator, which reads its fields directly. decorate()
 * fills the uncovered rectangle, places the icon 16dp in from the uncovered edge and puts the
 * label after it. dX is fixed at construction, so each decorator draws a single swipe offset.
 */
package ui.swipe;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws what a row uncovers while it is swiped: a background colour, an action icon at the
 * uncovered edge and a label beside it, one label per swipe direction.
 */
public class SwipeDecorator {

    private final Builder b;

    private SwipeDecorator(Builder builder) {
        this.b = builder;
    }

    /** Draws onto the canvas; does nothing unless the row is being swiped sideways. */
    public void decorate() {
        // Rows being dragged or idle, and a row at rest (dX of 0), get nothing drawn.
        if (b.actionState != ItemTouchHelper.ACTION_STATE_SWIPE || b.dX == 0) {
            return;
        }
        View item = b.viewHolder.itemView;
        boolean right = b.dX > 0;
        // The uncovered strip runs from the row's left edge to left+dX on a right swipe, and from
        // right+dX to the right edge on a left swipe; a row spanning 0..1080 with dX -300 gives
        // 780..1080.
        int left = right ? item.getLeft() : item.getRight() + (int) b.dX;
        int rightEdge = right ? item.getLeft() + (int) b.dX : item.getRight();
        if (b.backgroundColor != 0) {
            ColorDrawable background = new ColorDrawable(b.backgroundColor);
            background.setBounds(left, item.getTop(), rightEdge, item.getBottom());
            background.draw(b.canvas);
        }
        // 16dp in pixels (48 at density 3), used as the inset from the edge, as the fallback icon
        // size and, halved, as the gap between icon and label.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, b.recyclerView.getResources().getDisplayMetrics());
        int x = right ? item.getLeft() + margin : item.getRight() - margin;
        if (b.actionIconId != 0) {
            Drawable icon = ContextCompat.getDrawable(b.recyclerView.getContext(), b.actionIconId);
            if (icon != null) {
                // The icon is drawn square at its intrinsic height, or at the margin size when it
                // reports none, and is centred vertically in the row.
                int size = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : margin;
                int top = item.getTop() + (item.getHeight() - size) / 2;
                int iconLeft = right ? x : x - size;
                icon.setBounds(iconLeft, top, iconLeft + size, top + size);
                icon.draw(b.canvas);
                // Moves the label's start past the icon plus half a margin, further into the
                // uncovered strip.
                x = right ? x + size + margin / 2 : x - size - margin / 2;
            }
        }
        String label = right ? b.rightLabel : b.leftLabel;
        if (label != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(right ? b.rightLabelColor : b.leftLabelColor);
            paint.setTextSize(right ? b.rightLabelSize : b.leftLabelSize);
            paint.setTypeface(right ? b.rightTypeface : b.leftTypeface);
            // Left alignment on a right swipe and right alignment on a left swipe both make the
            // text extend from x into the uncovered strip.
            paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            // ascent is negative, so subtracting half of descent+ascent lowers the baseline until
            // the glyphs are centred on the row's middle.
            float baseline = item.getTop() + item.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            b.canvas.save();
            // The clip keeps a long label inside the strip while the swipe is still short; save
            // and restore drop the clip again afterwards.
            b.canvas.clipRect(left, item.getTop(), rightEdge, item.getBottom());
            b.canvas.drawText(label, x, baseline, paint);
            b.canvas.restore();
        }
    }

    /**
     * Only canvas, list, row, dX and action state are required; every add and set call is optional
     * and chainable. One icon serves both directions, while labels, colours, sizes and typefaces
     * are kept per direction.
     */
    public static class Builder {
        private final Canvas canvas;
        private final RecyclerView recyclerView;
        private final RecyclerView.ViewHolder viewHolder;
        private final float dX;
        private final int actionState;
        private int backgroundColor;
        private int actionIconId;
        private String leftLabel;
        private String rightLabel;
        private int leftLabelColor;
        private int rightLabelColor;
        private float leftLabelSize;
        private float rightLabelSize;
        private Typeface leftTypeface = Typeface.DEFAULT;
        private Typeface rightTypeface = Typeface.DEFAULT;

        public Builder(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            this.canvas = canvas;
            this.recyclerView = recyclerView;
            this.viewHolder = viewHolder;
            this.dX = dX;
            this.actionState = actionState;
            // Both label sizes start at 14sp in pixels, so unset sizes still follow the display's
            // font scale.
            this.leftLabelSize = this.rightLabelSize = sp(14);
        }

        private float sp(float size) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, recyclerView.getResources().getDisplayMetrics());
        }

        public Builder addBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder addActionIcon(int drawableId) {
            actionIconId = drawableId;
            return this;
        }

        public Builder addSwipeLeftLabel(String label) {
            leftLabel = label;
            return this;
        }

        public Builder addSwipeRightLabel(String label) {
            rightLabel = label;
            return this;
        }

        public Builder setSwipeLeftLabelColor(int color) {
            leftLabelColor = color;
            return this;
        }

        public Builder setSwipeRightLabelColor(int color) {
            rightLabelColor = color;
            return this;
        }

        public Builder setSwipeLeftLabelTextSize(int unit, float size) {
            // size is in the given TypedValue unit, such as COMPLEX_UNIT_SP, and is stored in
            // pixels using the list's display metrics.
            leftLabelSize = TypedValue.applyDimension(unit, size, recyclerView.getResources().getDisplayMetrics());
            return this;
        }

        public Builder setSwipeRightLabelTextSize(int unit, float size) {
            rightLabelSize = TypedValue.applyDimension(unit, size, recyclerView.getResources().getDisplayMetrics());
            return this;
        }

        public Builder setSwipeLeftLabelTypeface(Typeface typeface) {
            leftTypeface = typeface;
            return this;
        }

        public Builder setSwipeRightLabelTypeface(Typeface typeface) {
            rightTypeface = typeface;
            return this;
        }

        public SwipeDecorator create() {
            return new SwipeDecorator(this);
        }
    }
}
