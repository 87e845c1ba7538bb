/*
 * Fills ConfirmationDialogBinding from an inflated dialog layout. The public constructor maps the
 * view tree into a seven-slot array keyed by sViewsWithIds, and the private one casts each slot to
 * its field type. The layout binds no variables or observable fields, so the dirty flag is set
 * once in the constructor and cleared by the first executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomTextView;

public class ConfirmationDialogBindingImpl extends ConfirmationDialogBinding  {

    /**
     * Slot numbers index the array from mapBindings: slot 0 is the root and slots 1 to 6 are these
     * ids. The size 7 passed below must grow with any new id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView2, 1);
        sViewsWithIds.put(R.id.tv_welcome_message, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.reason, 4);
        sViewsWithIds.put(R.id.btn_positive, 5);
        sViewsWithIds.put(R.id.btn_negative, 6);
    }
    // non-zero while a rebind is pending
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ConfirmationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ConfirmationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not slot order: btnNegative comes
        // first from slot 6, then btnPositive from slot 5.
        super(bindingComponent, root, 0
            , (CustomTextView) bindings[6]
            , (CustomButton) bindings[5]
            , (CustomTextView) bindings[3]
            , (ImageView) bindings[1]
            , (CustomTextView) bindings[4]
            , (CustomTextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0L;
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

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * Returns false because the binding watches no observables, matching the 0 local fields passed
     * to the superclass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
