/*
 * Declares the data-binding type for a single gift item: an occasion image plus three text views
 * for title, content and sender. Unlike the other types here, both static inflate methods take an
 * already inflated root view and bind it through ViewDataBinding.bind with the gift_item_layout
 * id, rather than inflating anything.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class GiftItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView content;

  @NonNull
  public final CustomTextView giftFrom;

  /**
   * Filled from slot 1 of the mapped views, as listed in the subclass's sViewsWithIds.
   */
  @NonNull
  public final ImageView occasionLogo;

  @NonNull
  public final CustomTextView title;

  /**
   * The views are passed in the order content, giftFrom, occasionLogo, title, which the subclass
   * follows when it reads its bindings array.
   */
  protected GiftItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView content, CustomTextView giftFrom, ImageView occasionLogo, CustomTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.giftFrom = giftFrom;
    this.occasionLogo = occasionLogo;
    this.title = title;
  }

  @NonNull
  public static GiftItemLayoutBinding inflate(@NonNull View root) {
    // Despite the name, this method creates no views: it wraps the given root using the default
    // component.
    return inflate(root, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GiftItemLayoutBinding inflate(@NonNull View root, @Nullable Object component) {
    // bind checks that root was inflated from gift_item_layout; the cast assumes that the result
    // is this type.
    return (GiftItemLayoutBinding) bind(component, root, R.layout.gift_item_layout);
  }
}
