/*
 * Concrete data binding for an activity layout with no variables. It covers an AppToolBar, a
 * BottomNavigationView, a FrameLayout and an included view bound through ProgressSpinBinding. The
 * public constructor has mapBindings fill a 6-slot array. The private constructor passes four
 * slots to ActivityGiftsBinding and keeps the root and the included binding itself. dirtyFlags,
 * guarded by the instance lock, is the only binding state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class MainActivityBinding extends ActivityGiftsBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only slots 3 to 5 come from these ID entries. Slot 0 is the root, and slots 1 and 2 have
        // no entry here.
        sViewsWithIds.put(com.dorbetor.mobile.R.id.app_tool_bar, 3);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.nav_view, 4);
        sViewsWithIds.put(com.dorbetor.mobile.R.id.fragment_container, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private final ProgressSpinBinding includedToolBar;

    /**
     * Starts at -1 (all bits set) so the binding counts as pending until executeBindings() runs.
     */
    private long dirtyFlags = -1;

    public MainActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.ui.utility.AppToolBar) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[4]
            );
        // Clears the plain tag on contentLayout, a field of the superclass; this call needs that
        // field to be non-null.
        this.contentLayout.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 2 may be empty, in which case includedToolBar is null, which is why it is marked
        // Nullable. Otherwise ProgressSpinBinding.bind wraps that view.
        this.includedToolBar = (bindings[2] != null) ? ProgressSpinBinding.bind((android.view.View) bindings[2]) : null;
        setRootTag(root);
        // invalidate all to run binding time logic
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                // Both the initial -1 and the 1 set by invalidateAll are non-zero, so either value
                // reports pending.
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag to 1 under the lock before calling requestRebind(), so a pass started by requestRebind() sees the
     * pending state.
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
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
