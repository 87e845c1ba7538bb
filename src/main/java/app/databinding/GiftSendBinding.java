/*
 * Concrete binding for the gift-sending layout, built on FragmentSendGiftBinding, with no
 * variables or observable fields. Its public constructor runs mapBindings over the root using a
 * static id-to-slot table. The private constructor casts the collected views into the superclass
 * constructor, tags the root and marks the binding dirty. Binding work amounts to clearing a
 * single dirty bit, so the class mainly gives typed access to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dorbetor.mobile.R;

public class GiftSendBinding extends FragmentSendGiftBinding {

  /**
   * Each entry maps a view id in the layout to its index in the bindings array. Indexes 1 to 42
   * are used, and index 0 belongs to the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.view, 1);
    sViewsWithIds.put(R.id.tv_welcome_message, 2);
    sViewsWithIds.put(R.id.tv_name, 3);
    sViewsWithIds.put(R.id.tv_per, 4);
    sViewsWithIds.put(R.id.textView1, 5);
    sViewsWithIds.put(R.id.viewpager, 6);
    sViewsWithIds.put(R.id.tv_wish, 7);
    sViewsWithIds.put(R.id.tv_from, 8);
    sViewsWithIds.put(R.id.textView2, 9);
    sViewsWithIds.put(R.id.layout_message, 10);
    sViewsWithIds.put(R.id.etMessage, 11);
    sViewsWithIds.put(R.id.tv_charactor_count, 12);
    sViewsWithIds.put(R.id.textView3, 13);
    sViewsWithIds.put(R.id.rvAmounts, 14);
    sViewsWithIds.put(R.id.layout_from, 15);
    sViewsWithIds.put(R.id.etFrom, 16);
    sViewsWithIds.put(R.id.layout_to, 17);
    sViewsWithIds.put(R.id.etMobileNo, 18);
    sViewsWithIds.put(R.id.btnContacts, 19);
    sViewsWithIds.put(R.id.lytContactInfo, 20);
    sViewsWithIds.put(R.id.view2, 21);
    sViewsWithIds.put(R.id.ivStatusIcon, 22);
    sViewsWithIds.put(R.id.tvContactName, 23);
    sViewsWithIds.put(R.id.tvCustomerStatus, 24);
    sViewsWithIds.put(R.id.tvPayTypeMsg, 25);
    sViewsWithIds.put(R.id.layout_email, 26);
    sViewsWithIds.put(R.id.etEmail, 27);
    sViewsWithIds.put(R.id.btnSend, 28);
    sViewsWithIds.put(R.id.lytCard, 29);
    sViewsWithIds.put(R.id.giftCard, 30);
    sViewsWithIds.put(R.id.occasionTitle, 31);
    sViewsWithIds.put(R.id.occasionDescription, 32);
    sViewsWithIds.put(R.id.from, 33);
    sViewsWithIds.put(R.id.amount, 34);
    sViewsWithIds.put(R.id.lytAmounts, 35);
    sViewsWithIds.put(R.id.lytMessage, 36);
    sViewsWithIds.put(R.id.lytFrom, 37);
    sViewsWithIds.put(R.id.ivClearFrom, 38);
    sViewsWithIds.put(R.id.lytMobileNo, 39);
    sViewsWithIds.put(R.id.lytGift, 40);
    sViewsWithIds.put(R.id.rvOccasion, 41);
    sViewsWithIds.put(R.id.tvTitle, 42);
  }

  public GiftSendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 43-slot array holds the root plus the 42 mapped views. mapBindings fills each slot with
    // the view whose id maps to it, and a view absent from the layout leaves its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 43, null, sViewsWithIds));
  }
  private GiftSendBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not slot order: amount in
    // slot 34 comes first, btnContacts in slot 19 second, and the view in slot 1 near the end. A
    // slot holding a view of a type other than its cast fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[34]
        , (android.widget.ImageView) bindings[19]
        , (com.dorbetor.mobile.util.custom.CustomButton) bindings[28]
        , (com.dorbetor.mobile.util.custom.CustomEditText) bindings[27]
        , (com.dorbetor.mobile.util.custom.CustomEditText) bindings[16]
        , (com.dorbetor.mobile.util.custom.CustomEditText) bindings[11]
        , (com.dorbetor.mobile.util.custom.CustomEditText) bindings[18]
        , (android.widget.TextView) bindings[33]
        , (android.widget.LinearLayout) bindings[30]
        , (android.widget.ImageView) bindings[38]
        , (android.widget.ImageView) bindings[22]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[26]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
        , (android.widget.FrameLayout) bindings[10]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
        , (android.widget.RelativeLayout) bindings[35]
        , (android.widget.RelativeLayout) bindings[29]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[37]
        , (android.widget.RelativeLayout) bindings[40]
        , (android.widget.RelativeLayout) bindings[36]
        , (android.widget.LinearLayout) bindings[39]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[31]
        , (androidx.recyclerview.widget.RecyclerView) bindings[14]
        , (androidx.recyclerview.widget.RecyclerView) bindings[41]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[5]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[9]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[13]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[12]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[23]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[24]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[8]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[3]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[25]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[4]
        , (android.widget.TextView) bindings[42]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[2]
        , (com.dorbetor.mobile.util.custom.CustomTextView) bindings[7]
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[21]
        , (com.asksira.loopingviewpager.LoopingViewPager) bindings[6]
        );
    // Slot 0 is the root found by mapBindings, and it must be a ConstraintLayout.
    this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's layout tag now that the root has been mapped to slot 0.
    this.mRoot.setTag(null);
    // Stores this binding on root, letting DataBindingUtil.getBinding(root) return it later.
    setRootTag(root);
    invalidateAll();
  }
  private final ConstraintLayout mRoot;
  private long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
  public void invalidateAll() {
    synchronized(this) {
        // A single bit is enough because the layout has no expressions to recompute.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings on the binding's next rebind pass.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flags is all there is to do, and it makes hasPendingBindings return false.
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction, since the constructor calls invalidateAll, until executeBindings
        // runs.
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
      // No observable fields are registered (the local field count is 0), so there is never a
      // field change to react to.
      return false;
  }
}
