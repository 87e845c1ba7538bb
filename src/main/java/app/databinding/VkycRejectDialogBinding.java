/*
 * Declares the view fields of R.layout.dialog_fragment_vkyc_reject as an abstract data-binding
 * class. The inflate methods delegate to ViewDataBinding.inflateInternal, which creates the
 * concrete binding that data binding maps to that layout, and that binding fills these fields
 * through the protected constructor. The three-argument inflate supplies the default binding
 * component and forwards to the four-argument form.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class VkycRejectDialogBinding extends ViewDataBinding {
  public final CustomTextView titleText;

  public final CustomButton closeButton;

  public final CustomTextView messageText;

  public final CustomTextView detailText;

  public final ImageView icon;

  public final CustomTextView primaryText;

  public final CustomTextView footerText;

  /**
   * The superclass stores the root and _localFieldCount before the seven views are assigned, and
   * each field is set only once.
   */
  protected VkycRejectDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView titleText, CustomButton closeButton, CustomTextView messageText,
      CustomTextView detailText, ImageView icon, CustomTextView primaryText,
      CustomTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.messageText = messageText;
    this.detailText = detailText;
    this.icon = icon;
    this.primaryText = primaryText;
    this.footerText = footerText;
  }

  public static VkycRejectDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil.setDefaultComponent, which is null when none
    // was set.
    return inflate(inflater, root, attachToRoot,
        androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VkycRejectDialogBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // attachToRoot is passed straight to the inflater. Unlike the view bindings above, the layout
    // is therefore attached during inflation when it is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_fragment_vkyc_reject, root,
        attachToRoot, component);
  }
}
