/*
 * Concrete data binding for a layout with nine identified views and no variables or observed
 * fields. The public constructor has mapBindings collect the views into an array, and the private
 * constructor passes them to GiftSendDialogLayoutBinding in a fixed order. All binding state is
 * one dirtyFlags value guarded by the instance lock: invalidateAll sets it, executeBindings clears
 * it, and hasPendingBindings reports whether it is non-zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ConfirmTransferBinding extends GiftSendDialogLayoutBinding {

    /**
     * Maps each view ID to its slot in the bindings array. Slot 0 is the root, so the largest slot
     * here, 9, fits the array size of 10 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.dorbetor.mobile.R.id.logo, 1);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tv_wish, 2);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.layout_from, 3);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.from, 4);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tv_from, 5);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tv_amount, 6);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tv_to, 7);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.btnSend, 8);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.btn_cancel, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1 so the binding reads as pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1;

    public ConfirmTransferBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ConfirmTransferBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order: btn_cancel (9)
        // first, then btnSend (8), from (4), layout_from (3), logo (1), tv_amount (6), tv_from
        // (5), tv_to (7) and tv_wish (2). The leading 0 is the local field count, since nothing is
        // observed.
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[9]
            , (com.dorbetor.mobile.util.custom.CustomButton) bindings[8]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[6]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[7]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag left on the root once mapping has read it; setRootTag then records
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all to run binding time logic
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There are no variables, so executing bindings only clears the pending flag.
                // hasPendingBindings then returns false until invalidateAll runs again.
                dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a pending flag, then calls requestRebind() outside the lock.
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
        // Returning false tells the library that no observed field needs a rebind; with a local
        // field count of 0, nothing is observed.
        return false;
    }
}
