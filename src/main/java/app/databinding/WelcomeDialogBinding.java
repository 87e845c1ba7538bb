/*
 * Data-binding class for the welcome dialog layout, which has no variables. It maps the layout's
 * views into an array once, passes five of them to the superclass constructor and keeps the root
 * itself. A dirty-flag word tracks whether a rebind is pending. Construction marks it dirty and
 * requests a rebind, and executeBindings only clears it because there is nothing to bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;

public class WelcomeDialogBinding extends ViewBindingBase  {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is taken by the root, so the
     * array needs six entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView2, 1);
        sViewsWithIds.put(R.id.tv_welcome_message, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.btn_positive, 4);
        sViewsWithIds.put(R.id.btn_negative, 5);
    }
    // non-zero while bindings are pending
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WelcomeDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of six entries, with the root at index 0 and the five ids at
        // their mapped slots; null is passed for the include table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private WelcomeDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order 5, 4, 3, 1, 2. The superclass's parameter order, not
        // the slot numbers, decides which view goes where, and each cast must match that view's
        // type in the layout.
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
            , (com.dorbetor.mobile.util.custom.CustomButton) bindings[4]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starting dirty makes hasPendingBindings return true until the first executeBindings
        // clears the flag.
        invalidateAll();
    }

    public void invalidateAll() {
        // Writes and reads of mDirtyFlags all happen under the instance lock, so invalidateAll,
        // hasPendingBindings and executeBindings see each other's updates.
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
            mDirtyFlags = 0x0L;
        }
    }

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
