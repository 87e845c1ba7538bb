/*
 * Gives typed access to the views of the customer-update layout: name fields, the nic field, two
 * nationality radio buttons and a register button. inflate builds the tree from
 * act_update_old_registered_customer, optionally attaches it, and then calls bind. bind looks up
 * 13 children by id and either builds the instance or throws NullPointerException naming the first
 * one missing. The root view is exposed twice, through getRoot and through the public rootLayout
 * field, and both hold the same object.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

/**
 * Instances come only from bind, because the constructor is private. A built instance therefore
 * has no null field.
 */
public final class UpdateOldRegisteredCustomerBinding {
  /**
   * Returned by getRoot. It is the same object as rootLayout, since bind derives both from the one
   * root view.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout bottomLayout;

  public final ImageView backButton;

  public final Button registerButton;

  public final TextView descriptionText;

  public final IpayEditTextField firstNameField;

  public final LinearLayout headerLayout;

  public final IpayEditTextField lastNameField;

  /**
   * rootLayout is not looked up by id. bind sets it by casting the root itself, so it always
   * equals rootView.
   */
  public final RelativeLayout rootLayout;

  public final RelativeLayout nationalityLayout;

  public final IpayEditTextField nicField;

  /**
   * The two radio buttons are bound separately. Nothing here groups them or makes them exclusive;
   * that depends on the layout or the caller.
   */
  public final RadioButton foreignerRadio;

  public final RadioButton localRadio;

  public final ScrollView scrollView;

  public final TextView titleText;

  private UpdateOldRegisteredCustomerBinding(RelativeLayout rootView,
      RelativeLayout bottomLayout, ImageView backButton, Button registerButton,
      TextView descriptionText, IpayEditTextField firstNameField, LinearLayout headerLayout,
      IpayEditTextField lastNameField, RelativeLayout rootLayout,
      RelativeLayout nationalityLayout, IpayEditTextField nicField,
      RadioButton foreignerRadio, RadioButton localRadio, ScrollView scrollView,
      TextView titleText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.backButton = backButton;
    this.registerButton = registerButton;
    this.descriptionText = descriptionText;
    this.firstNameField = firstNameField;
    this.headerLayout = headerLayout;
    this.lastNameField = lastNameField;
    this.rootLayout = rootLayout;
    this.nationalityLayout = nationalityLayout;
    this.nicField = nicField;
    this.foreignerRadio = foreignerRadio;
    this.localRadio = localRadio;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the caller must place the returned root.
   */
  public static UpdateOldRegisteredCustomerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UpdateOldRegisteredCustomerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the returned view is the layout's own root. With attachToParent
    // true, the parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.act_update_old_registered_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a complete binding or throws NullPointerException. It never returns a partly filled
   * one.
   */
  public static UpdateOldRegisteredCustomerBinding bind(View rootView) {
    // Looks up each required child; the first one missing leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest,
      // here bottom.
      id = R.id.bottom;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button registerButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.firstName;
      IpayEditTextField firstNameField = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.lastName;
      IpayEditTextField lastNameField = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a RelativeLayout throws
      // ClassCastException here, after bottom through lastName were found and before
      // lytNationality is checked, so a later missing view goes unreported in that case.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.lytNationality;
      RelativeLayout nationalityLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (nationalityLayout == null) {
        break missingId;
      }

      id = R.id.nic;
      IpayEditTextField nicField = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (nicField == null) {
        break missingId;
      }

      id = R.id.rbForeigner;
      RadioButton foreignerRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (foreignerRadio == null) {
        break missingId;
      }

      id = R.id.rbLocal;
      RadioButton localRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (localRadio == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter. That cast cannot fail, since the same
      // cast already succeeded above.
      return new UpdateOldRegisteredCustomerBinding((RelativeLayout) rootView, bottomLayout,
          backButton, registerButton, descriptionText, firstNameField, headerLayout, lastNameField,
          rootLayout, nationalityLayout, nicField, foreignerRadio, localRadio, scrollView,
          titleText);
    }
    // getResourceName gives the "package:id/entry" form, so a missing nic yields a message ending
    // in ":id/nic". An id unknown to the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
