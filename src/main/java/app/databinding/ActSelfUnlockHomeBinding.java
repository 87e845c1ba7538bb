/*
 * Inflates the act_self_unlock_home layout and binds its ConstraintLayout root together with the
 * header, the etEmail and etMobile fields, the submit button and the layouts around them. inflate
 * builds the view tree and passes it to bind, which resolves each required id beneath the root and
 * constructs the binding. rootLayout is not looked up: it is the root view itself, so rootLayout
 * and getRoot return the same object. A missing id stops bind at that point, and the id is
 * reported by its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for ActSelfUnlockHome.
 */
public final class ActSelfUnlockHomeBinding {
  /**
   * Holds the same instance as rootLayout.
   */
  private final ConstraintLayout rootView;

  public final RelativeLayout bottom;

  public final ImageView btnBack;

  public final Button btnSubmit;

  public final TextView description;

  public final IpayEditTextField etEmail;

  public final IpayEditTextField etMobile;

  public final LinearLayout header;

  public final RelativeLayout icon;

  public final LinearLayout lytLogin;

  /**
   * Set from a cast of the root view rather than from a lookup, so it cannot be missing and is
   * identical to rootView.
   */
  public final ConstraintLayout rootLayout;

  public final ScrollView scrollView;

  public final TextView title;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * rootLayout.
   */
  private ActSelfUnlockHomeBinding(ConstraintLayout rootView,
      RelativeLayout bottom, ImageView btnBack, Button btnSubmit,
      TextView description, IpayEditTextField etEmail,
      IpayEditTextField etMobile, LinearLayout header,
      RelativeLayout icon, LinearLayout lytLogin,
      ConstraintLayout rootLayout, ScrollView scrollView,
      TextView title) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.description = description;
    this.etEmail = etEmail;
    this.etMobile = etMobile;
    this.header = header;
    this.icon = icon;
    this.lytLogin = lytLogin;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActSelfUnlockHomeBinding inflate(LayoutInflater inflater) {
    // Detached inflation with no parent; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  public static ActSelfUnlockHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step and requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_self_unlock_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActSelfUnlockHomeBinding bind(View rootView) {
    int id;
    // Lookups run top to bottom, and a null result breaks out with id set to that lookup's id, so
    // the exception names the first missing view in this order.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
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

      id = R.id.lytLogin;
      LinearLayout lytLogin = ViewBindings.findChildViewById(rootView, id);
      if (lytLogin == null) {
        break missingId;
      }

      // No id is assigned before this step because the root is not looked up; a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All eleven looked-up views are non-null here, and the second cast of rootView matches the
      // rootLayout cast above.
      return new ActSelfUnlockHomeBinding((ConstraintLayout) rootView, bottom, btnBack, btnSubmit,
          description, etEmail, etMobile, header, icon, lytLogin, rootLayout, scrollView, title);
    }
    // Builds the message from the full resource name of id; e.g. if etMobile were absent, its
    // package-qualified id name would appear after the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
