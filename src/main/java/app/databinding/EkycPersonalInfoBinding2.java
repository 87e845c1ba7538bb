/*
 * Binds the views of the act_ekyc_personal_info layout to typed fields, so callers reach each
 * child without looking it up themselves. inflate creates the layout and hands the new view to
 * bind, and bind can also be called on a view that is already inflated. bind looks up every
 * required child and stops with an error at the first one that is absent; otherwise it builds an
 * instance whose fields stay fixed for its lifetime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;
import androidx.viewbinding.ViewBindings;

public final class EkycPersonalInfoBinding2 {
  /**
   * Top view of the inflated layout, returned by getRoot; bind also stores the same view in the
   * public root field.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout bottom;

  public final ImageView btnBack;

  public final Button btnSave;

  public final TextView description;

  public final IpayEditTextField etAddress1Line1;

  public final IpayEditTextField etFirstName;

  public final IpayEditTextField etHouseNo;

  public final IpayEditTextField etLastName;

  public final IpayEditTextField etSurName;

  public final LinearLayout header;

  public final RelativeLayout root;

  public final TextView title;

  /**
   * Only bind calls this, after every child has been found, so each child field holds a view that
   * bind located.
   */
  private EkycPersonalInfoBinding2(RelativeLayout rootView, RelativeLayout bottom,
      ImageView btnBack, Button btnSave, TextView description,
      IpayEditTextField etAddress1Line1, IpayEditTextField etFirstName,
      IpayEditTextField etHouseNo, IpayEditTextField etLastName,
      IpayEditTextField etSurName, LinearLayout header,
      RelativeLayout root, TextView title) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.description = description;
    this.etAddress1Line1 = etAddress1Line1;
    this.etFirstName = etFirstName;
    this.etHouseNo = etHouseNo;
    this.etLastName = etLastName;
    this.etSurName = etSurName;
    this.header = header;
    this.root = root;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's top view gets no layout parameters from a parent and
   * stays detached.
   */
  public static EkycPersonalInfoBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EkycPersonalInfoBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when asked to: with true the inflater would return the
    // parent, and bind would search and cast the parent instead of the layout. When a parent is
    // given it still supplies layout parameters, and it must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.act_ekyc_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EkycPersonalInfoBinding2 bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labelled block is left by break only when a lookup returns null, and the successful path
    // returns from inside it. The code after the block therefore runs only for a missing view,
    // with id still holding the ID that failed.
    missingId: {
      id = R.id.bottom;
      // If a view exists under this ID but has another class, this cast throws ClassCastException
      // instead of the missing-view error.
      RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.etAddress1Line1;
      IpayEditTextField etAddress1Line1 = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (etAddress1Line1 == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      IpayEditTextField etFirstName = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etHouseNo;
      IpayEditTextField etHouseNo = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (etHouseNo == null) {
        break missingId;
      }

      id = R.id.etLastName;
      IpayEditTextField etLastName = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etSurName;
      IpayEditTextField etSurName = (IpayEditTextField) ViewBindings.findChildViewById(rootView, id);
      if (etSurName == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // rootView is reused as the root field, so a rootView that is not a RelativeLayout throws
      // ClassCastException here, before title is looked up.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EkycPersonalInfoBinding2((RelativeLayout) rootView, bottom, btnBack, btnSave,
          description, etAddress1Line1, etFirstName, etHouseNo, etLastName, etSurName, header, root,
          title);
    }
    // For example, if bottom, btnBack and btnSave are found but description is absent, id is
    // R.id.description and the message ends with its full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
