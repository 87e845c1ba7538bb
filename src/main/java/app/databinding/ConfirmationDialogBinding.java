/*
 * Declares the six views of a confirmation dialog (image, welcome text, content, reason and two
 * buttons) as public final fields that subclasses fill from an inflated layout. The constructor
 * stores the views it is given and passes the binding component, root view and local field count
 * to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class ConfirmationDialogBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView btnNegative;

  @NonNull
  public final CustomButton btnPositive;

  @NonNull
  public final CustomTextView content;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final CustomTextView reason;

  @NonNull
  public final CustomTextView tvWelcomeMessage;

  protected ConfirmationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView btnNegative, CustomButton btnPositive, CustomTextView content,
      ImageView imageView2, CustomTextView reason, CustomTextView tvWelcomeMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.content = content;
    this.imageView2 = imageView2;
    this.reason = reason;
    this.tvWelcomeMessage = tvWelcomeMessage;
  }
}
