/*
 * Holds typed references to the views of R.layout.act_persional_info, so callers can reach the
 * name, nic, password, introducer code and nationality inputs without repeated lookups. inflate
 * loads the layout and hands its root to bind, and bind can also be called on a tree that was
 * inflated elsewhere. bind looks each child up by id in a fixed order and builds the binding only
 * after every lookup has succeeded, so every public field is non-null once an instance exists.
 * getRoot returns the top RelativeLayout, which is the same object as lytRoot.
 */
package app.databinding;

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
import com.dorbetor.mobile.ipay_ui_components.IpayNewPasswordField;

import androidx.viewbinding.ViewBindings;

public final class PersonalInfoBinding {
  /**
   * The inflated top-level view. bind casts it to RelativeLayout, so a layout whose root has
   * another type fails with ClassCastException instead of reaching the missing-view message.
   */
  private final RelativeLayout rootView;

  /**
   * Resolved from R.id.bottom, an id whose name differs from the field name.
   */
  public final RelativeLayout bottomLayout;

  public final ImageView btnBack;

  public final Button btnRegister;

  /**
   * Resolved from R.id.confirm.
   */
  public final IpayNewPasswordField confirmPassword;

  public final IpayEditTextField firstName;

  public final LinearLayout header;

  public final IpayEditTextField introducerCode;

  public final TextView inviteTitle;

  public final IpayEditTextField lastName;

  /**
   * No lookup fills this field: bind assigns the root view itself here, so lytRoot and getRoot()
   * return the same object.
   */
  public final RelativeLayout lytRoot;

  public final RelativeLayout lytNationality;

  public final IpayEditTextField nic;

  public final IpayNewPasswordField password;

  public final TextView pwRequirements;

  public final RadioButton rbForeigner;

  public final RadioButton rbLocal;

  public final ScrollView scrollView;

  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes a view in every argument after all
   * lookups have succeeded.
   */
  private PersonalInfoBinding(RelativeLayout rootView,
      RelativeLayout bottomLayout, ImageView btnBack,
      Button btnRegister, IpayNewPasswordField confirmPassword,
      IpayEditTextField firstName, LinearLayout header,
      IpayEditTextField introducerCode, TextView inviteTitle,
      IpayEditTextField lastName, RelativeLayout lytRoot,
      RelativeLayout lytNationality, IpayEditTextField nic,
      IpayNewPasswordField password, TextView pwRequirements,
      RadioButton rbForeigner, RadioButton rbLocal, ScrollView scrollView,
      TextView title) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnBack = btnBack;
    this.btnRegister = btnRegister;
    this.confirmPassword = confirmPassword;
    this.firstName = firstName;
    this.header = header;
    this.introducerCode = introducerCode;
    this.inviteTitle = inviteTitle;
    this.lastName = lastName;
    this.lytRoot = lytRoot;
    this.lytNationality = lytNationality;
    this.nic = nic;
    this.password = password;
    this.pwRequirements = pwRequirements;
    this.rbForeigner = rbForeigner;
    this.rbLocal = rbLocal;
    this.scrollView = scrollView;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is never attached and its layout_ attributes get
   * no parent to build layout params from.
   */
  public static PersonalInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PersonalInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent build layout params from
    // the root's layout_ attributes, while the returned view stays the layout's own root; with
    // attach set to true the inflater would return parent instead, and bind would search the wrong
    // tree.
    View root = inflater.inflate(R.layout.act_persional_info, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and stop at the first missing view. For example, if
   * R.id.header is absent, bottom through firstName have already been found, id holds R.id.header
   * at the break, and the later views are never searched.
   */
  public static PersonalInfoBinding bind(View rootView) {
    // The id of each lookup is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed check breaks out of this labelled block. Only reaching the return inside it
    // yields a binding; any break falls through to the exception below.
    missingId: {
      id = R.id.bottom;
      // findChildViewById returns null when no descendant of rootView carries the id, and that
      // null is what each check tests; a view of the wrong class fails the cast with
      // ClassCastException instead.
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.confirm;
      IpayNewPasswordField confirmPassword =
          (IpayNewPasswordField) ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.firstName;
      IpayEditTextField firstName = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.introducerCode;
      IpayEditTextField introducerCode =
          (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (introducerCode == null) {
        break missingId;
      }

      id = R.id.inviteTitle;
      TextView inviteTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviteTitle == null) {
        break missingId;
      }

      id = R.id.lastName;
      IpayEditTextField lastName = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps R.id.lastName; that value is read only after a later
      // lookup fails and replaces it.
      RelativeLayout lytRoot = (RelativeLayout) rootView;

      id = R.id.lytNationality;
      RelativeLayout lytNationality = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytNationality == null) {
        break missingId;
      }

      id = R.id.nic;
      IpayEditTextField nic = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (nic == null) {
        break missingId;
      }

      id = R.id.password;
      IpayNewPasswordField password =
          (IpayNewPasswordField) ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.pw_requirements;
      TextView pwRequirements = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pwRequirements == null) {
        break missingId;
      }

      id = R.id.rbForeigner;
      RadioButton rbForeigner = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbForeigner == null) {
        break missingId;
      }

      id = R.id.rbLocal;
      RadioButton rbLocal = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rbLocal == null) {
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

      // rootView fills both the private rootView field and lytRoot, so the two fields share one
      // object.
      return new PersonalInfoBinding((RelativeLayout) rootView, bottomLayout, btnBack, btnRegister,
          confirmPassword, firstName, header, introducerCode, inviteTitle, lastName, lytRoot,
          lytNationality, nic, password, pwRequirements, rbForeigner, rbLocal, scrollView, title);
    }
    // getResourceName turns the int id into its package:type/entry form so the message names the
    // view. It throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding that is only
    // partly filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
