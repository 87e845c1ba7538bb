/*
 * Concrete binding for fragment_gifts with no variables and no observable fields, so all it tracks
 * is whether a rebind is pending. The constructor maps the layout's views into a seven-slot array,
 * spreads them over the base-class fields and keeps the ScrollView. dirtyFlags is the only shared
 * state: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each
 * under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomTextView;

public class FragmentGiftsBindingImpl extends FragmentGiftsBinding  {

    /**
     * Maps layout ids to slots in the bindings array; these slot numbers must agree with the
     * indexes the private constructor reads.
     */
    private static final SparseIntArray viewIndexes;
    /**
     * Starts as all bits set so that hasPendingBindings is true before the constructor calls
     * invalidateAll.
     */
    private  long dirtyFlags = -1L;

    private final ScrollView scrollView;
    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.tv_welcome_message, 1);
        viewIndexes.put(R.id.tv_name, 2);
        viewIndexes.put(R.id.textView2, 3);
        viewIndexes.put(R.id.rvOccasion, 4);
        viewIndexes.put(R.id.view3, 5);
        viewIndexes.put(R.id.rv_gift, 6);
    }


    public FragmentGiftsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the six ids in viewIndexes take slots 1 to 6, and the root takes
        // the remaining slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIndexes));
    }
    private FragmentGiftsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // indices follow viewIndexes; slot 0 holds the root ScrollView
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[6], (RecyclerView) bindings[4], (CustomTextView) bindings[3],
                (CustomTextView) bindings[2], (CustomTextView) bindings[1], (View) bindings[5]);
        this.scrollView = (ScrollView) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the root view.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the starting -1 with a single dirty bit and then schedules a rebind.
     */
    public void invalidateAll() {
         synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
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
