/*
 * Concrete data binding for a card layout with thirteen identified views and no variables. The
 * public constructor lets mapBindings gather the views into a 14-slot array, and the private
 * constructor hands the slots to GiftVoucherBindingBase, which stores them as public fields.
 * Pending work is tracked in dirtyFlags under the instance lock. Because there is nothing to bind,
 * executeBindings only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class GiftVoucherBinding extends GiftVoucherBindingBase {

    /**
     * Slot numbers index the array returned by mapBindings. Slot 0 is the root card, which has no
     * entry here, and tvFromTo at 13 is the last of the 14 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.dorbetor.mobile.R.id.gift_preview, 1);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.occasionTitle, 2);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.occasionDescription, 3);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.from, 4);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tvDate, 5);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.frameLayout, 6);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.amount, 7);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.status, 8);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.layout_sep, 9);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.textView5, 10);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tvVoucherId, 11);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.titleFromTo, 12);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tvFromTo, 13);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;

    /**
     * Starts at -1 so the binding stays pending until executeBindings() runs.
     */
    private long dirtyFlags = -1;

    public GiftVoucherBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private GiftVoucherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the base constructor's parameter order: amount (7) goes to amountText,
        // frameLayout (6) to fromLayout, from (4) to fromText, gift_preview (1) to logoImage and
        // layout_sep (9) to layoutSeparator. Then come occasionDescription (3), occasionTitle (2),
        // status (8), textView5 (10) and titleFromTo (12). Finally tvDate (5) goes to dateText,
        // tvFromTo (13) to fromToText and tvVoucherId (11) to voucherIdText.
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[9]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[8]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[10]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[12]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[13]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[11]
            );
        // Slot 0 is the layout root. Its plain tag is cleared after mapping, and setRootTag then
        // records this binding on the view passed in.
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        // invalidate all to run binding time logic
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Only clears the flag, since the layout has no expressions to evaluate.
                dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, so both the initial -1 and the 1 set by
            // invalidateAll report true.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the binding dirty, then calls requestRebind() once the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never asks for a rebind.
        return false;
    }
}
