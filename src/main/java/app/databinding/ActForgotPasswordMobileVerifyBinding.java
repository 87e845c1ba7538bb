/*
 * Builds typed handles for the mobile verification screen's views, either by inflating its layout
 * or by wrapping a tree that already exists. The two inflate overloads end in bind, which looks up
 * twelve required children in turn and takes contentRoot from the root itself. The first absent
 * child stops the lookups and raises a NullPointerException naming its resource, so each field of
 * a returned binding refers to a real view. getRoot returns the top RelativeLayout, which is the
 * same object as contentRoot.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;

public final class ActForgotPasswordMobileVerifyBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnVerify;

  @NonNull
  public final IpayOTPField etOtp;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final RelativeLayout icon;

  @NonNull
  public final TextView info;

  /**
   * This field holds the root view cast to RelativeLayout, not a child found by id.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final LinearLayout lytCount;

  @NonNull
  public final LinearLayout lytResend;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvResend;

  /**
   * Reached only from bind, after all twelve lookups have returned non-null views.
   */
  private ActForgotPasswordMobileVerifyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBack, @NonNull LinearLayout btnVerify,
      @NonNull IpayOTPField etOtp, @NonNull LinearLayout header, @NonNull RelativeLayout icon,
      @NonNull TextView info, @NonNull RelativeLayout contentRoot, @NonNull LinearLayout lytCount,
      @NonNull LinearLayout lytResend, @NonNull ScrollView scrollView, @NonNull TextView tvCount,
      @NonNull TextView tvResend) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnVerify = btnVerify;
    this.etOtp = etOtp;
    this.header = header;
    this.icon = icon;
    this.info = info;
    this.contentRoot = contentRoot;
    this.lytCount = lytCount;
    this.lytResend = lytResend;
    this.scrollView = scrollView;
    this.tvCount = tvCount;
    this.tvResend = tvResend;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActForgotPasswordMobileVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root is left detached
    // and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActForgotPasswordMobileVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the addView below does so only on request. That
    // call needs a non-null parent, or it throws NullPointerException.
    View root = inflater.inflate(R.layout.act_forgot_password_mobile_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActForgotPasswordMobileVerifyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Leaving the block through break skips the return and lands on the throw, with id set to the
    // lookup that failed. For example, if header is found but icon is not, the exception names
    // R.id.icon. The lookups after that one are never tried.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The resource id is btn_verify, while the field uses the camel-case name btnVerify, so a
      // text search for one name does not find the other.
      id = R.id.btn_verify;
      LinearLayout btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.etOtp;
      IpayOTPField etOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtp == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      RelativeLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // The root is not looked up, because findChildViewById only searches below it. If the
      // layout's top view is not a RelativeLayout, this cast throws ClassCastException.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.lytCount;
      LinearLayout lytCount = ViewBindings.findChildViewById(rootView, id);
      if (lytCount == null) {
        break missingId;
      }

      id = R.id.lytResend;
      LinearLayout lytResend = ViewBindings.findChildViewById(rootView, id);
      if (lytResend == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvResend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // Both the rootView and contentRoot arguments are the same root object.
      return new ActForgotPasswordMobileVerifyBinding((RelativeLayout) rootView, btnBack, btnVerify,
          etOtp, header, icon, info, contentRoot, lytCount, lytResend, scrollView, tvCount,
          tvResend);
    }
    // The message shows the resource name rather than the number, for example the entry for
    // tvResend if that was the last view looked up and it was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
