/*
 * Binds the act_two_factor_auth_verification layout to typed fields, including a one-time-code
 * entry field, in the same way as the other binding classes: an inflate overload inflates the
 * layout and passes its root to bind. bind looks up each child id in field order and builds an
 * instance only if all are found. Otherwise it throws naming the first id that is absent. The root
 * view, typed ConstraintLayout, is stored twice, as rootView and as constraintRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;

import androidx.viewbinding.ViewBindings;

/**
 * Only bind constructs instances, so every field of an existing binding refers to a found,
 * correctly typed view.
 */
public final class ActTwoFactorAuthVerificationBinding {
  private final ConstraintLayout rootView;

  public final RelativeLayout bottom;

  public final ImageView btnBack;

  public final LinearLayout btnVerify;

  /**
   * Filled from id etOtp, not from an id matching the field name.
   */
  public final IpayOTPField otpField;

  public final LinearLayout header;

  public final RelativeLayout icon;

  public final TextView info;

  /**
   * The same object as rootView, not a separate child.
   */
  public final ConstraintLayout constraintRoot;

  public final LinearLayout lytCount;

  public final LinearLayout lytResend;

  public final ScrollView scrollView;

  public final TextView title;

  public final TextView tvCount;

  public final TextView tvResend;

  public final TextView tvTitleHeader;

  /**
   * Arguments are assigned positionally; the call in bind must keep this order, since several
   * adjacent parameters share a type.
   */
  private ActTwoFactorAuthVerificationBinding(ConstraintLayout rootView,
      RelativeLayout bottom, ImageView btnBack, LinearLayout btnVerify,
      IpayOTPField otpField, LinearLayout header, RelativeLayout icon,
      TextView info, ConstraintLayout constraintRoot,
      LinearLayout lytCount, LinearLayout lytResend,
      ScrollView scrollView, TextView title, TextView tvCount,
      TextView tvResend, TextView tvTitleHeader) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.btnVerify = btnVerify;
    this.otpField = otpField;
    this.header = header;
    this.icon = icon;
    this.info = info;
    this.constraintRoot = constraintRoot;
    this.lytCount = lytCount;
    this.lytResend = lytResend;
    this.scrollView = scrollView;
    this.title = title;
    this.tvCount = tvCount;
    this.tvResend = tvResend;
    this.tvTitleHeader = tvTitleHeader;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActTwoFactorAuthVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies LayoutParams during inflation, but attaching is done here with addView. A
   * null parent with attachToParent true would fail at that call.
   */
  public static ActTwoFactorAuthVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_two_factor_auth_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; otherwise the cast for constraintRoot throws
   * ClassCastException after the first seven lookups have already run.
   */
  public static ActTwoFactorAuthVerificationBinding bind(View rootView) {
    // On the first missing child view the block is left and its id is reported.
    int id;
    // Each null lookup breaks out of this block with id still set to the id being sought, which
    // the code after the block turns into the error message.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      LinearLayout btnVerify = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      // The found view must be an IpayOTPField; a view of another class under etOtp fails the cast
      // instead of being reported as missing.
      id = R.id.etOtp;
      IpayOTPField otpField = (IpayOTPField) ViewBindings.findChildViewById(rootView, id);
      if (otpField == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      RelativeLayout icon = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // Taken from the argument itself, so no lookup or null check is needed here.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.lytCount;
      LinearLayout lytCount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytCount == null) {
        break missingId;
      }

      id = R.id.lytResend;
      LinearLayout lytResend = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytResend == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvResend;
      TextView tvResend = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.tvTitleHeader;
      TextView tvTitleHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleHeader == null) {
        break missingId;
      }

      // Reached only when all fifteen views were found; the root is cast once more for the
      // rootView field.
      return new ActTwoFactorAuthVerificationBinding((ConstraintLayout) rootView, bottom, btnBack,
          btnVerify, otpField, header, icon, info, constraintRoot, lytCount, lytResend, scrollView,
          title, tvCount, tvResend, tvTitleHeader);
    }
    // Resolves the failing id to its package:id/name form. If scrollView were the first absent
    // view, the message would end in ":id/scrollView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
