/*
 * Gives typed access to the views of the amount-verification layout, among them an OTP entry
 * field, a count label and an add-account button. inflate builds the tree from act_verify_amount,
 * optionally attaches it, and then calls bind. bind resolves seven children by id and constructs
 * the binding only if all seven are found.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;

public final class VerifyAmountBinding {
  private final RelativeLayout rootView;

  public final LinearLayout bottomLayout;

  public final Button addAccountButton;

  /**
   * Looked up by the id btnBack but stored as backIcon. When editing the layout, search for the
   * id, not the field name.
   */
  public final ImageView backIcon;

  public final LinearLayout headerLayout;

  public final IpayOTPField otpField;

  public final ScrollView scrollView;

  public final TextView countLabel;

  private VerifyAmountBinding(RelativeLayout rootView, LinearLayout bottomLayout,
      Button addAccountButton, ImageView backIcon, LinearLayout headerLayout,
      IpayOTPField otpField, ScrollView scrollView, TextView countLabel) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.addAccountButton = addAccountButton;
    this.backIcon = backIcon;
    this.headerLayout = headerLayout;
    this.otpField = otpField;
    this.scrollView = scrollView;
    this.countLabel = countLabel;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller must add the returned root itself.
   */
  public static VerifyAmountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VerifyAmountBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches by hand. A true attachToParent with a null parent throws
    // NullPointerException in addView.
    View root = inflater.inflate(R.layout.act_verify_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a full binding or throws NullPointerException naming the first missing id, checked in
   * the order below.
   */
  public static VerifyAmountBinding bind(View rootView) {
    // Looks up each required child; the first one missing leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bottom;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnAddMyAcc;
      Button addAccountButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.otp;
      // Only a missing view breaks out of the block. A view with this id but of another type
      // throws ClassCastException on the cast.
      IpayOTPField otpField = (IpayOTPField) ViewBindings.findChildViewById(rootView, id);
      if (otpField == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView countLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeeded. The root's cast to RelativeLayout happens
      // here, last.
      return new VerifyAmountBinding((RelativeLayout) rootView, bottomLayout, addAccountButton,
          backIcon, headerLayout, otpField, scrollView, countLabel);
    }
    // Converts the failing id to its "package:id/entry" name, so a missing tvCount gives a message
    // ending in ":id/tvCount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
