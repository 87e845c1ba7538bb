/*
 * Binds the act_reset_password layout into a holder of seven required child views: close and
 * submit controls, two password fields, an icon container, a requirements text and a scroll view.
 * inflate builds the tree without attaching and passes its root to bind, which checks the children
 * in a fixed order and returns a holder only if every one is present.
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

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayNewPasswordField;

import androidx.viewbinding.ViewBindings;

/**
 * Instances are created only by bind, so every public field is non-null once a holder exists.
 */
public final class ActResetPasswordBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout submitButton;

  @NonNull
  public final IpayNewPasswordField confirmField;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final IpayNewPasswordField passwordField;

  @NonNull
  public final TextView requirementsText;

  @NonNull
  public final ScrollView scrollView;

  private ActResetPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout submitButton,
      @NonNull IpayNewPasswordField confirmField, @NonNull RelativeLayout iconLayout,
      @NonNull IpayNewPasswordField passwordField, @NonNull TextView requirementsText,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.submitButton = submitButton;
    this.confirmField = confirmField;
    this.iconLayout = iconLayout;
    this.passwordField = passwordField;
    this.requirementsText = requirementsText;
    this.scrollView = scrollView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the inflated root rather than parent;
    // when attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.act_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActResetPasswordBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up; the first null lookup breaks out of the labelled block
    // with id still holding that view's id, so later views are never searched. Example: if confirm
    // is missing, btnClose and btnSubmit have been found, id equals R.id.confirm, and the
    // exception names it.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      LinearLayout submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.confirm;
      IpayNewPasswordField confirmField = ViewBindings.findChildViewById(rootView, id);
      if (confirmField == null) {
        break missingId;
      }

      id = R.id.icon;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.password;
      IpayNewPasswordField passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.pw_requirements;
      TextView requirementsText = ViewBindings.findChildViewById(rootView, id);
      if (requirementsText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a RelativeLayout throws
      // ClassCastException here, after all seven children were found.
      return new ActResetPasswordBinding((RelativeLayout) rootView, closeButton, submitButton,
          confirmField, iconLayout, passwordField, requirementsText, scrollView);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
