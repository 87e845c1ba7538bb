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

import views.ViewFinder;

/**
 * Holds typed references to the views of the act_two_factor_auth_verification layout; bind
 * guarantees every field is non-null.
 */
public final class ActTwoFactorAuthVerificationBinding {
  private final ConstraintLayout rootView;

  public final RelativeLayout bottom;

  public final ImageView btnBack;

  public final LinearLayout btnVerify;

  public final IpayOTPField otpField;

  public final LinearLayout header;

  public final RelativeLayout icon;

  public final TextView info;

  public final ConstraintLayout constraintRoot;

  public final LinearLayout lytCount;

  public final LinearLayout lytResend;

  public final ScrollView scrollView;

  public final TextView title;

  public final TextView tvCount;

  public final TextView tvResend;

  public final TextView tvTitleHeader;

  /**
   * Private so that only bind, after its null checks, can build an instance; keep the parameter
   * order in step with the call in bind.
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

  /**
   * Root is cast to ConstraintLayout in bind, so the layout's top element must be one.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActTwoFactorAuthVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and then added by hand; attachToParent true with a null parent
   * throws a NullPointerException.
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
   * Stops at the first view that is not found and throws with that view's resource name; a view
   * found with an unexpected type throws a ClassCastException instead.
   */
  public static ActTwoFactorAuthVerificationBinding bind(View rootView) {
    // On the first missing child view the block is left and its id is reported.
    int id;
    missingId: {
      id = R.ViewIds.bottom;
      RelativeLayout bottom = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.ViewIds.btnBack;
      ImageView btnBack = (ImageView) ViewFinder.findChildView(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.ViewIds.btn_verify;
      LinearLayout btnVerify = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      // The layout id etOtp is bound to the field otpField, so a search for either name alone
      // misses the other.
      id = R.ViewIds.etOtp;
      IpayOTPField otpField = (IpayOTPField) ViewFinder.findChildView(rootView, id);
      if (otpField == null) {
        break missingId;
      }

      id = R.ViewIds.header;
      LinearLayout header = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.ViewIds.icon;
      RelativeLayout icon = (RelativeLayout) ViewFinder.findChildView(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.ViewIds.info;
      TextView info = (TextView) ViewFinder.findChildView(rootView, id);
      if (info == null) {
        break missingId;
      }

      // constraintRoot is the root view itself, so it needs no lookup or null check and is the
      // same object as getRoot.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.ViewIds.lytCount;
      LinearLayout lytCount = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (lytCount == null) {
        break missingId;
      }

      id = R.ViewIds.lytResend;
      LinearLayout lytResend = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (lytResend == null) {
        break missingId;
      }

      id = R.ViewIds.scrollView;
      ScrollView scrollView = (ScrollView) ViewFinder.findChildView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.ViewIds.title;
      TextView title = (TextView) ViewFinder.findChildView(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.ViewIds.tvCount;
      TextView tvCount = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.ViewIds.tvResend;
      TextView tvResend = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.ViewIds.tvTitleHeader;
      TextView tvTitleHeader = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvTitleHeader == null) {
        break missingId;
      }

      // Reached only if every lookup above found its view.
      return new ActTwoFactorAuthVerificationBinding((ConstraintLayout) rootView, bottom, btnBack,
          btnVerify, otpField, header, icon, info, constraintRoot, lytCount, lytResend, scrollView,
          title, tvCount, tvResend, tvTitleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
