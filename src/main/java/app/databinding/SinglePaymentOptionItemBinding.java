/*
 * Binds the single_payment_option_item layout, one row with a selection check box, a logo image
 * and two text views. Only the three-argument inflate exists, so callers must say whether and
 * where to attach the row. bind looks up the four children in order and either returns a holder
 * over the RelativeLayout root or throws naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holders are immutable; each field keeps the view found at bind time.
 */
public final class SinglePaymentOptionItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView nameText;

  private SinglePaymentOptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBox, @NonNull ImageView logoImage, @NonNull TextView balanceText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.logoImage = logoImage;
    this.balanceText = balanceText;
    this.nameText = nameText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SinglePaymentOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view as the row's own root; with a non-null
    // parent its layout parameters are still resolved against it.
    View root = inflater.inflate(R.layout.single_payment_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SinglePaymentOptionItemBinding bind(@NonNull View rootView) {
    // cBoxSelect, ivLogo, tvBalance and tvName are checked in that order; a missing ivLogo, for
    // instance, leaves id at R.id.ivLogo and skips the two text lookups.
    int id;
    missingId: {
      id = R.id.cBoxSelect;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new SinglePaymentOptionItemBinding((RelativeLayout) rootView, checkBox, logoImage,
          balanceText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
