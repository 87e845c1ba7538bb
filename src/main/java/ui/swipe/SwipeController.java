/*
 * Lets rows of a RecyclerView be dragged sideways to uncover a view under them, and animates the
 * swipe to completion. A touch listener drives it. A down event finds the row under the finger and
 * copies its holder's front and reveal views into fields. Move events slide the front view once
 * the drag passes 50 pixels and pick the invite or request reveal. Up or cancel then either
 * animates a full swipe or snaps the row back. When a swipe animation ends, the SwipeFilter
 * decides whether to snap back; otherwise the next encoded action is taken from pendingActions.
 */
package ui.swipe;

import android.animation.Animator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.share.Contact;
import com.dorbetor.mobile.ui.share.ActShare;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Swipe recycler view controller
 * <p>
 * It handles touch events to open/close a pre defined view on recycler view component
 * It uses view holder as reference of these views
 */

public class SwipeController {

    //region Class, Constants
    public abstract static class SwipeViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Found by tag "front" or, failing that, taken as the last child; this is the view moved
         * during a drag.
         */
        public View frontView;
        public View revealLeftView;
        public View revealRightView;
        public TextView leftText;
        public TextView rightText;
        public T item;

        /**
         * Views are chosen by tag first and by child position second. With three untagged children
         * A, B, C, front is C, the left reveal is B and the right reveal is A. With only two
         * children, the right reveal stays null.
         */
        public SwipeViewHolder(View v) {
            super(v);
            ViewGroup itemGroup = (ViewGroup) v;

            leftText = (TextView) itemGroup.findViewById(R.id.tvLeft);
            rightText = (TextView) itemGroup.findViewById(R.id.tvRight);
            frontView = itemGroup.findViewWithTag("front");
            revealLeftView = itemGroup.findViewWithTag("reveal-left");
            revealRightView = itemGroup.findViewWithTag("reveal-right");
            int childCount = itemGroup.getChildCount();
            if (frontView == null) {
                if (childCount < 1) {
                    throw new RuntimeException("You must provide a view with tag='front'");
                } else {
                    frontView = itemGroup.getChildAt(childCount - 1);
                }
            }
            // If only the left reveal is tagged, the right one still falls back to the
            // third-from-last child. If only the right one is tagged, the left stays null.
            if (revealLeftView == null || revealRightView == null) {
                if (childCount < 2) {
                    throw new RuntimeException("You must provide at least one reveal view.");
                }
                if (revealLeftView == null && revealRightView == null) {
                    revealLeftView = itemGroup.getChildAt(childCount - 2);
                }

                // childCount - 3 > -1 means at least three children, so index 0 is the lowest
                // index read.
                if (revealRightView == null && (childCount - 3) > -1) {
                    revealRightView = itemGroup.getChildAt(childCount - 3);
                }
            }
        }

        public View getRevealLeftView() {
            return revealLeftView;
        }

        public TextView getLeftText() {
            return leftText;
        }

        public TextView getRightText() {
            return rightText;
        }

        public View getRevealRightView() {
            return revealRightView;
        }

        public T getItem() {
            return item;
        }

        public View getFrontView() {
            return frontView;
        }
    }

    /**
     * Asked once a view has been swiped open
     * Returning true slides the view back to its normal position
     */
    public interface SwipeFilter<T> {
        boolean allowsLeftSwipe(T object);

        boolean allowsRightSwipe(T object);
    }

    //endregion

    //region Constructor, Field

    private ActShare activity;
    private RecyclerView recyclerView;

    private SwipeFilter gate;
    private View frontView;
    private View revealLeftView;
    private View revealRightView;
    private TextView leftText;
    private TextView rightText;
    /**
     * The row view returned by findChildViewUnder, used as the key in animatingViews; the front
     * view is a child inside it.
     */
    private View touchedView;
    /**
     * Width of the bound front view, which is also how far a completed swipe slides it.
     */
    private float revealWidth;

    /**
     * X of the front view when it was bound, the rest position that snap-back returns to.
     */
    private float frontX = 0;
    private float dragX = 0;
    private float downX = 0;
    private float upX = 0;

    private float upY = 0;
    private float downY = 0;
    private int activePointerId = -1;

    private SwipeViewHolder holder;
    /**
     * Row views with a running animation. A touch down on one of them binds nothing, so the row
     * cannot be grabbed while it moves.
     */
    private Set<View> animatingViews;
    /**
     * Each entry is a signed, one-based row position: negative means request and positive means
     * invite, so zero is never a valid entry.
     */
    private Queue<Integer> pendingActions;

    //endregion


    public SwipeController(ActShare activity, RecyclerView recyclerView, SwipeFilter gate) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.gate = gate;
        this.animatingViews = new HashSet<>();
        this.pendingActions = new LinkedList<>();
        setupTouch();
    }

    //region Helper method
    /**
     * Revert to normal position
     */
    private void snapBack() {
        if (frontView == null)
            return;

        // Passed now because touchedView is replaced on the next touch down while this animation
        // is still running.
        snapBack(frontView, touchedView, frontX);
    }

    /**
     * Animates over 500 ms to restX. The listener is keyed on the row view rather than the front
     * view, because onTouchDown checks the row found under the finger. Only a normal end starts
     * the next pending action; a cancelled animation just frees the row.
     */
    private void snapBack(View front, final View view, float restX) {
        // Add a listener to get notified when the animation ends
        front.animate()
                .setDuration(500)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animatingViews.add(view);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatingViews.remove(view);
                        runNextAction();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animatingViews.remove(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        animatingViews.add(view);
                    }
                })
                .x(restX);

    }

    /**
     * Called from the onTouch on down event
     */
    private void onTouchDown(float x, float y) {
        // A null frontView tells every later move and up handler that this gesture drags nothing.
        touchedView = recyclerView.findChildViewUnder(x, y);
        if (touchedView == null) {
            frontView = null;
            return;
        }
        if (animatingViews.contains(touchedView)) {
            // The view is animating
            frontView = null;
            return;
        }
        // The adapter must create SwipeViewHolder instances, since any other holder type fails
        // this cast.
        bindHolder((SwipeViewHolder) recyclerView.getChildViewHolder(touchedView));
        Log.e("End", "END");

    }

    /**
     * Called from the onTouch up
     */
    private void onTouchUp() {
        if (frontView == null)
            return;
        // A release past a fifth of the row width completes the swipe. With a width of 1000 and
        // frontX 0 the threshold is 200: dragX 250 swipes right, -250 swipes left, and -150 snaps
        // back.
        if (dragX > (frontX + revealWidth / 5))
            animateSwipeRight();
        else if (dragX < (frontX - revealWidth / 5))
            animateSwipeLeft();
        else
            snapBack();

        // Must run after the animate calls, which read frontX and revealWidth when they set their
        // target x.
        resetDrag();
    }

    private void showRequestReveal() {
        // Acts on the holder bound by the last touch down, and its item must be a Contact.
        Contact contact = (Contact) holder.getItem();
        // Only contacts with status true get the request text and color. For others the left
        // reveal is hidden and the colors are left as they were.
        if (contact.status) {
            rightText.setText(activity.getString(R.string.request_money));
            revealLeftView.setBackgroundColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        }
        if (revealRightView != null)
            revealRightView.setVisibility(View.GONE);
        if (revealLeftView != null)
            revealLeftView.setVisibility(contact.status ? View.VISIBLE : View.GONE);
    }

    private void showInviteReveal() {
        Contact contact = (Contact) holder.getItem();
        // If contact is a registered user not in swipe and pay mode show message instead of invite button
        if (contact.status && !contact.swipeAndPay) {
            revealRightView.setBackgroundColor(activity.getResources().getColor(R.color.light_red));
            leftText.setText(activity.getString(R.string.not_allow_recipient));

            // Contact is not a registered user, show Invite button
        } else if (!contact.status) {
            revealRightView.setBackgroundColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
            leftText.setText(activity.getString(R.string.invite));

            // Contact is a registered user and exists in swipe and pay
        } else {
            leftText.setText(activity.getString(R.string.fund_transfer));
            revealRightView.setBackgroundColor(activity.getResources().getColor(R.color.ft_colour));
        }

        // In every case above, the right reveal is shown and the left one hidden.
        if (revealLeftView != null)
            revealLeftView.setVisibility(View.GONE);
        if (revealRightView != null)
            revealRightView.setVisibility(View.VISIBLE);
    }


    /**
     * Positive amounts move right and need a right reveal; others need a left one. Either way the
     * finger must travel more than 50 pixels, so a zero amount never drags.
     */
    private boolean canDrag(float xDraggingAmount) {

        if (frontView == null)
            return false;
        if (xDraggingAmount > 0) {
            return revealRightView != null && Math.abs(xDraggingAmount) > 50;
        } else {
            return revealLeftView != null && Math.abs(xDraggingAmount) > 50;
        }
    }

    /**
     * Slides the front view to the left
     */
    private void animateSwipeLeft() {

        if (frontView == null)
            return;

        // The fields are copied into finals because the listener runs 300 ms later, when a new
        // touch may have rebound them to another row.
        final View view = touchedView;
        final View front = frontView;
        final SwipeViewHolder swiped = holder;
        final float restX = frontX;

        // Slides a full front-view width to the left of the rest position. On end, a true answer
        // from the filter snaps the row back, and the next action starts only when that snap-back
        // ends. A false answer leaves the row open and starts the next action at once.
        frontView.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animatingViews.add(view);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        animatingViews.remove(view);
                        if (gate.allowsLeftSwipe(swiped.getItem())) {
                            snapBack(front, view, restX);
                        } else {
                            runNextAction();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animatingViews.remove(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        animatingViews.add(view);
                    }
                })
                .x(frontX - revealWidth);

    }

    /**
     * Slides the front view to the right
     */
    private void animateSwipeRight() {

        if (frontView == null)
            return;

        // Captured for the same reason as in animateSwipeLeft: later touches overwrite the fields
        // before the listener runs.
        final View view = touchedView;
        final View front = frontView;
        final SwipeViewHolder swiped = holder;
        final float restX = frontX;

        frontView.animate()
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animatingViews.add(view);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        animatingViews.remove(view);
                        // Mirrors the left swipe: true from the filter returns the row to restX,
                        // and false keeps it open and moves on to the queue.
                        if (gate.allowsRightSwipe(swiped.getItem())) {
                            snapBack(front, view, restX);

                        } else {
                            runNextAction();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animatingViews.remove(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        animatingViews.add(view);
                    }
                })
                .x(frontX + revealWidth);


    }

    private void runNextAction() {

        // Decodes one queued entry: -3 becomes performRequest(2) and 4 becomes performInvite(3).
        // An empty queue does nothing.
        Integer action = pendingActions.poll();
        if (action != null) {
            int position = Math.abs(action) - 1;
            if (action < 0)
                performRequest(position);
            else
                performInvite(position);
        }
    }

    /**
     * frontView and the holder fields stay set; only the numbers are cleared, so revealWidth is 0
     * until the next touch down binds a row.
     */
    private void resetDrag() {
        frontX = 0;
        revealWidth = 0;
        dragX = 0;
        downX = 0;
        downY = 0;
        upX = 0;
        upY = 0;
    }

    private void bindHolder(SwipeViewHolder holder) {
        this.holder = holder;

        this.frontView = holder.getFrontView();
        this.revealLeftView = holder.getRevealLeftView();
        this.leftText = holder.getLeftText();
        this.rightText = holder.getRightText();
        this.revealRightView = holder.getRevealRightView();
        // Reading x and width here captures the row's resting layout before any drag moves the
        // front view.
        frontX = frontView.getX();
        dragX = frontX;
        revealWidth = frontView.getWidth();
    }

    //endregion

    //region Public method

    /**
     * Show request money views and slides the touched view to the left
     */
    public void performRequest(int position) {

        // Requires a row bound by an earlier touch down, because the reveal and the animation read
        // the bound holder fields.
        showRequestReveal();
        animateSwipeLeft();
    }

    /**
     * Show invite views and slides the touched view to the right
     */
    public void performInvite(int position) {

        showInviteReveal();
        animateSwipeRight();

    }

    //endregion

    //region Set touch listener
    /**
     * Set on the touch listener on this recycler view
     */
    private void setupTouch() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("Start", "START");
                        // The first finger becomes the tracked pointer, and dx is measured from
                        // its down coordinates for the rest of the gesture.
                        activePointerId = motionEvent.getPointerId(0);
                        downX = motionEvent.getX(activePointerId);
                        downY = motionEvent.getY(activePointerId);
                        onTouchDown(downX, downY);
                        break;
                    }

                    case MotionEvent.ACTION_POINTER_UP: {
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = motionEvent.getPointerId(pointerIndex);
                        if (pointerId == activePointerId) {
                            // If the tracked finger lifts, tracking moves to the other of the
                            // first two pointers so the drag can continue.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            activePointerId = motionEvent.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                        float currentX = motionEvent.getX(pointerIndex);
                        // dx is measured from the touch down point, not from the previous move
                        // event.
                        float dx = currentX - downX;

                        if (canDrag(dx)) {
                            dragX = frontX + dx;
                            // Taking the 50-pixel dead zone off keeps the row from jumping when
                            // dragging starts: with frontX 0 and dx 80, dragX is 30.
                            dragX += (dx > 0) ? -50 : 50;

                            frontView.setX(dragX);

                            // The side is chosen by comparing dragX with zero, so dragging right
                            // shows the invite reveal and dragging left the request reveal.
                            if (dragX > 0) {
                                showInviteReveal();
                            } else {
                                showRequestReveal();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        activePointerId = -1;
                        onTouchUp();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();
                        activePointerId = -1;
                        onTouchUp();
                    }
                }

                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles it as usual.
                return false;
            }
        });
    }
    //endregion

}
