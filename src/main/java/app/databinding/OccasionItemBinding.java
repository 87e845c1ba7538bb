/*
 * Declares the logo image and name text of an occasion item layout as public final fields. The
 * constructor stores them and passes the binding component, root view and local field count to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class OccasionItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView occasionLogo;

  @NonNull
  public final CustomTextView occasionName;

  protected OccasionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView occasionLogo, CustomTextView occasionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.occasionLogo = occasionLogo;
    this.occasionName = occasionName;
  }
}
