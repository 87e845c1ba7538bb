/*
 * Concrete binding for the gift opening layout, with no variables or observable fields. The public
 * constructor has mapBindings collect the layout's views into an array by slot. The private
 * constructor passes those views to GiftDialogBinding and tags the root. invalidateAll marks one
 * dirty bit, so the library's rebind calls executeBindings, which only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dorbetor.mobile.R;

public class GiftOpenBinding extends GiftDialogBinding {

  /**
   * Maps view ids to slots in the bindings array; slot 0 is the root, so fifteen ids need an array
   * of length 16.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.layout_before_open, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.content, 3);
    sViewsWithIds.put(R.id.animated_layout, 4);
    sViewsWithIds.put(R.id.tv_open, 5);
    sViewsWithIds.put(R.id.layout_after_open, 6);
    sViewsWithIds.put(R.id.gift_after_close, 7);
    sViewsWithIds.put(R.id.imageView3, 8);
    sViewsWithIds.put(R.id.scroll, 9);
    sViewsWithIds.put(R.id.title_after, 10);
    sViewsWithIds.put(R.id.gift_after, 11);
    sViewsWithIds.put(R.id.content_after, 12);
    sViewsWithIds.put(R.id.price_after, 13);
    sViewsWithIds.put(R.id.layout_send_reply, 14);
    sViewsWithIds.put(R.id.reply_message_after, 15);
  }

  public GiftOpenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }
  private GiftOpenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to the type the superclass expects, in its parameter order. For example,
    // R.id.imageView3 sits in slot 8 and becomes giftImage.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[4]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[12]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[13]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[15]
        , (androidx.core.widget.NestedScrollView) bindings[9]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[10]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
        );
    this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's layout tag now that mapBindings has placed the root in slot 0.
    this.mRoot.setTag(null);
    // setRootTag stores this binding on root so DataBindingUtil.getBinding(root) can return it.
    setRootTag(root);
    invalidateAll();
  }
  private final ConstraintLayout mRoot;
  private long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings, so hasPendingBindings stays true until that runs.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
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
  public boolean setVariable(int variableId, Object variable) {
      // The layout declares no variables.
      return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // With zero local fields nothing is observed, so no change ever calls for a rebind.
      return false;
  }
}
