/*
 * Data-binding implementation for a dialog layout that declares no variables, so it only wires
 * views and tracks rebind state. The public constructor has mapBindings walk the root into an
 * eight-slot array, slot 0 for the root and slots 1 to 7 for the ids in sViewsWithIds, and the
 * private constructor passes seven of those views to the superclass. Dirty flags are set by
 * invalidateAll and cleared by executeBindings, which has no other work.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;

public class WelcomeDialogBindingImpl extends VkycRejectDialogBinding  {

    /**
     * Maps each view id to its slot in the array mapBindings fills; the slot numbers must match
     * the indices read in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView2, 1);
        sViewsWithIds.put(R.id.tv_welcome_message, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.reason, 4);
        sViewsWithIds.put(R.id.content_2, 5);
        sViewsWithIds.put(R.id.btn_positive, 6);
        sViewsWithIds.put(R.id.btn_negative, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WelcomeDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private WelcomeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[7]
            , (com.dorbetor.mobile.util.custom.CustomButton) bindings[6]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[4]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag once the views are mapped; setRootTag then stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1, and
     * hasPendingBindings reports true until executeBindings resets it to zero.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
