/*
 * Gives direct references to the views of the add_bank_account_item layout, so callers do not have
 * to call findViewById again. inflate() builds the view tree and hands its root to bind(). bind()
 * looks up five child views by ID and calls the private constructor only when all of them are
 * found. If a view is missing, the lookup stops and an exception naming that ID is raised. The
 * finished object exposes the views as public final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;

public final class AddBankAccountItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView addArrowIcon;

  @NonNull
  public final RelativeLayout rightArrowContainer;

  @NonNull
  public final ImageView bankImage;

  @NonNull
  public final TextView bankNameText;

  private AddBankAccountItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView addArrowIcon, @NonNull RelativeLayout rightArrowContainer,
      @NonNull ImageView bankImage, @NonNull TextView bankNameText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.addArrowIcon = addArrowIcon;
    this.rightArrowContainer = rightArrowContainer;
    this.bankImage = bankImage;
    this.bankNameText = bankNameText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBankAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, because inflating with attach true would return the parent
    // rather than the inflated root that bind() needs. The parent still supplies layout
    // parameters. When attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.add_bank_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBankAccountItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break leaves id holding the first missing view.
    // For example, if tvBankName is absent, the four earlier lookups succeed and id ends as
    // R.id.tvBankName.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.icon_add_right_arrow_card;
      ImageView addArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (addArrowIcon == null) {
        break missingId;
      }

      id = R.id.icon_right_arrow_card;
      RelativeLayout rightArrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowContainer == null) {
        break missingId;
      }

      id = R.id.imgBank;
      ImageView bankImage = ViewBindings.findChildViewById(rootView, id);
      if (bankImage == null) {
        break missingId;
      }

      id = R.id.tvBankName;
      TextView bankNameText = ViewBindings.findChildViewById(rootView, id);
      if (bankNameText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another type throws ClassCastException at this
      // cast.
      return new AddBankAccountItemBinding((LinearLayout) rootView, cardView, addArrowIcon,
          rightArrowContainer, bankImage, bankNameText);
    }
    // getResourceName gives the full name in package:id/entry form, and that full name is what the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
