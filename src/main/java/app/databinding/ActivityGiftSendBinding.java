/*
 * Declares the data-binding type for the gift-send activity layout, which exposes no child views
 * or variables. Callers inflate it through the static methods, which hand the layout id to
 * ViewDataBinding.inflateInternal with no parent, so the concrete subclass is built by the
 * data-binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;

public abstract class ActivityGiftSendBinding extends ViewDataBinding {
  protected ActivityGiftSendBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityGiftSendBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component registered through DataBindingUtil as the default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGiftSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is inflated with no parent and is not attached; the caller must place it, for
    // example through getRoot.
    return ViewDataBinding.<ActivityGiftSendBinding>inflateInternal(inflater, R.layout.activity_gift_send, null, false, component);
  }
}
