/*
 * Concrete binding for a gift item whose root is a CardView, holding four child views found by id.
 * sViewsWithIds assigns each id a slot, and mapBindings fills a five-slot array with the root at
 * index 0 and the children at slots 1 to 4. The private constructor passes those slots to the
 * parent in its parameter order, tags the root and marks the binding dirty. The layout has no
 * variables or observed fields, so a binding pass only clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;

public class GiftItemLayoutBindingImpl extends GiftItemLayoutBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers map each view id to its index in the bindings array; 0 is left for the
        // root, which is found by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.occasionLogo, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.gift_from, 4);
    }
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;
    // -1 marks every binding dirty until the first pass
    private  long mDirtyFlags = -1L;

    public GiftItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 5 sizes the array to the root plus the four mapped children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private GiftItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent constructor wants content, giftFrom, occasionLogo and title, so it receives
        // slots 3, 4, 1 and 2 in that order. For example, R.id.content was put at 3, so
        // bindings[3] is cast to CustomTextView and becomes content.
        super(bindingComponent, root, 0
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
            );
        // Slot 0 holds the root CardView; clearing its tag drops the layout marker, and setRootTag
        // links the root to this binding.
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        setRootTag(root);
        // The flag is set to 1 before any pass, overriding the field's starting value, so the
        // first frame runs executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit covers the whole layout, which has no variables. requestRebind then
                // schedules the pending pass.
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the lock shared with invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is changed here, because nothing is bound to data; the pass only marks the
            // binding as clean.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0, no observable is ever registered.
        return false;
    }
}
