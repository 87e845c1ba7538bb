/*
 * Concrete data binding that fills AppToolBarBinding's fields from a layout with eight identified
 * views and no variables or observed fields. mapBindings gathers the views into a 9-slot array,
 * and the private constructor forwards the slots in the superclass parameter order. Binding state
 * is one dirtyFlags value under the instance lock: invalidateAll sets it and executeBindings
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ToolBarCartBinding extends AppToolBarBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.dorbetor.mobile.R.id.btn_back, 1);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.title, 2);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.btn_front, 3);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.lytFilter, 4);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.ivFilter, 5);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.lytCart, 6);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.ivCart, 7);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.tvCartItemCount, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1 so the binding counts as pending until executeBindings() first runs; any
     * non-zero value means pending.
     */
    private long dirtyFlags = -1;

    public ToolBarCartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private ToolBarCartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot-to-field mapping: btn_back (1) becomes btnBack, btn_front (3) toolBarContainer,
        // ivCart (7) imageLeft, ivFilter (5) imageRight, lytCart (6) frameLeft, lytFilter (4)
        // frameRight, title (2) titleText and tvCartItemCount (8) subtitleText.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidate all to run binding time logic
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There is nothing to bind, so executing only clears the flag, and
                // hasPendingBindings then returns false.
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
        // With a local field count of 0, no field is observed, so a change never requests a
        // rebind.
        return false;
    }
}
