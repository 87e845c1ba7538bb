/*
 * Builds typed handles for the forgot-password screen's views, either by inflating its layout or
 * by taking an already inflated tree. Both inflate overloads lead into bind, and bind is the only
 * place views are looked up. bind checks each required child in a fixed order and stops at the
 * first one that is absent, naming it in a NullPointerException. The private constructor only
 * stores what bind found, so a binding that is returned never holds a null view. Callers reach the
 * views through the public final fields and reach the top of the tree through getRoot.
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
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

public final class ActForgotPasswordBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnNext;

  @NonNull
  public final LinearLayout btnSubmit;

  @NonNull
  public final IpayEditTextField etEmail;

  @NonNull
  public final IpayEditTextField etMobile;

  /**
   * This is not a separate child: bind fills it with the root view itself, so it refers to the
   * same object as rootView.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final LinearLayout lytEmailNic;

  @NonNull
  public final LinearLayout lytMobile;

  @NonNull
  public final IpayEditTextField nic;

  @NonNull
  public final IpayEditTextField passport;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvForgotPasswordInfo;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so the NonNull markers on the
   * parameters hold.
   */
  private ActForgotPasswordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnNext, @NonNull LinearLayout btnSubmit,
      @NonNull IpayEditTextField etEmail, @NonNull IpayEditTextField etMobile,
      @NonNull RelativeLayout contentRoot, @NonNull LinearLayout lytEmailNic,
      @NonNull LinearLayout lytMobile, @NonNull IpayEditTextField nic,
      @NonNull IpayEditTextField passport, @NonNull ScrollView scrollView,
      @NonNull TextView tvForgotPasswordInfo) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnSubmit = btnSubmit;
    this.etEmail = etEmail;
    this.etMobile = etMobile;
    this.contentRoot = contentRoot;
    this.lytEmailNic = lytEmailNic;
    this.lytMobile = lytMobile;
    this.nic = nic;
    this.passport = passport;
    this.scrollView = scrollView;
    this.tvForgotPasswordInfo = tvForgotPasswordInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root's layout params for that parent
    // without attaching it. Attaching happens once, just below. If attachToParent is true while
    // parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.act_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks one of the required ids fails here with the exception thrown by bind,
    // not later when a field is used.
    return bind(root);
  }

  @NonNull
  public static ActForgotPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id still holding the
    // view that was missing. The block is left normally only through the return. For example, if
    // btnBack and btnNext are found but btnSubmit is not, id equals R.id.btnSubmit when the block
    // exits, and the message names that resource.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      LinearLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      LinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etEmail;
      IpayEditTextField etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etMobile;
      IpayEditTextField etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      // The root is cast rather than searched, since findChildViewById looks only below rootView.
      // A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.lytEmailNic;
      LinearLayout lytEmailNic = ViewBindings.findChildViewById(rootView, id);
      if (lytEmailNic == null) {
        break missingId;
      }

      id = R.id.lytMobile;
      LinearLayout lytMobile = ViewBindings.findChildViewById(rootView, id);
      if (lytMobile == null) {
        break missingId;
      }

      id = R.id.nic;
      IpayEditTextField nic = ViewBindings.findChildViewById(rootView, id);
      if (nic == null) {
        break missingId;
      }

      id = R.id.passport;
      IpayEditTextField passport = ViewBindings.findChildViewById(rootView, id);
      if (passport == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvForgotPasswordInfo;
      TextView tvForgotPasswordInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPasswordInfo == null) {
        break missingId;
      }

      return new ActForgotPasswordBinding((RelativeLayout) rootView, btnBack, btnNext, btnSubmit,
          etEmail, etMobile, contentRoot, lytEmailNic, lytMobile, nic, passport, scrollView,
          tvForgotPasswordInfo);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
