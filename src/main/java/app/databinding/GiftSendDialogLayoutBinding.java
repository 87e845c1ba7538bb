/*
 * Declares the data-binding type for the gift-send dialog, exposing header, title, message,
 * sender, recipient and amount text views, a gift image, a button row and a send button as public
 * final fields. A subclass passes these views to the protected constructor in a set order. Callers
 * create an instance through the static inflate methods, which inflate gift_send_dialog_layout
 * through ViewDataBinding.inflateInternal with no parent and no attaching.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class GiftSendDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView amountText;

  /**
   * The row that holds the dialog's buttons, including sendButton.
   */
  @NonNull
  public final LinearLayoutCompat buttonsLayout;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final CustomTextView headerText;

  @NonNull
  public final CustomTextView titleText;

  @NonNull
  public final CustomTextView messageText;

  /**
   * The dialog's send button, which uses the project's CustomButton type rather than a plain
   * Button.
   */
  @NonNull
  public final CustomButton sendButton;

  @NonNull
  public final CustomTextView fromText;

  @NonNull
  public final CustomTextView toText;

  /**
   * The views follow _localFieldCount in the order amountText, sendButton, headerText,
   * buttonsLayout, giftIcon, titleText, messageText, fromText, toText. This is not the order of
   * the fields, and because several share the CustomTextView type, a subclass that swaps two of
   * them still compiles but binds the wrong views.
   */
  protected GiftSendDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView amountText, CustomButton sendButton, CustomTextView headerText,
      LinearLayoutCompat buttonsLayout, ImageView giftIcon, CustomTextView titleText,
      CustomTextView messageText, CustomTextView fromText, CustomTextView toText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.sendButton = sendButton;
    this.amountText = amountText;
    this.buttonsLayout = buttonsLayout;
    this.giftIcon = giftIcon;
    this.titleText = titleText;
    this.messageText = messageText;
    this.fromText = fromText;
    this.toText = toText;
  }

  @NonNull
  public static GiftSendDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the component from DataBindingUtil.getDefaultComponent, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GiftSendDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The dialog root comes back unattached and with no parent layout params, and the caller
    // places it, for example as a dialog's content view.
    return ViewDataBinding.<GiftSendDialogLayoutBinding>inflateInternal(inflater, R.layout.gift_send_dialog_layout, null, false, component);
  }
}
