/*
 * Declares the views of the gift-purchase confirmation dialog as public final fields and offers
 * static factories that inflate its layout through the data-binding library. The three-argument
 * inflate uses the default binding component and delegates to the deprecated overload. That
 * overload calls inflateInternal with this layout's id, so both paths inflate the same layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class GiftPurchaseConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView btnNegative;

  @NonNull
  public final CustomButton btnPositive;

  @NonNull
  public final CustomTextView content;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final CustomTextView tvWelcomeMessage;

  protected GiftPurchaseConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView btnNegative, CustomButton btnPositive, CustomTextView content,
      CustomTextView description, ImageView imageView2, CustomTextView tvWelcomeMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.content = content;
    this.description = description;
    this.imageView2 = imageView2;
    this.tvWelcomeMessage = tvWelcomeMessage;
  }

  @NonNull
  public static GiftPurchaseConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GiftPurchaseConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root. Either way root, if given,
    // supplies the layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_fragment_gift_purchase_confirmation, root, attachToRoot, component);
  }
}
