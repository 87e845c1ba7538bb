/*
 * Inflates the act_add_card layout and keeps direct references to its RelativeLayout root and nine
 * named child views, so callers reach them as fields instead of repeated lookups. Both inflate
 * overloads only build the view tree and hand it to bind. bind can also be called on its own for a
 * view inflated elsewhere. It resolves every required id under that root and then builds the
 * instance, or stops at the first absent id and throws an exception naming it.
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

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayCreditCardFields;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for ActAddCard.
 */
public final class ActAddCardBinding {
  /**
   * The same object bind received, cast to RelativeLayout; getRoot returns it.
   */
  private final RelativeLayout rootView;

  public final IpayCreditCardFields accNo;

  public final LinearLayout bottom;

  public final ImageView btnBack;

  public final Button btnSubmit;

  public final IpayEditTextField cvv;

  public final IpayEditTextField expDate;

  public final LinearLayout header;

  public final IpayEditTextField nickName;

  public final ScrollView scrollView;

  /**
   * Private, so every instance comes from bind, which has already checked that no view argument is
   * null.
   */
  private ActAddCardBinding(RelativeLayout rootView,
      IpayCreditCardFields accNo, LinearLayout bottom,
      ImageView btnBack, Button btnSubmit, IpayEditTextField cvv,
      IpayEditTextField expDate, LinearLayout header,
      IpayEditTextField nickName, ScrollView scrollView) {
    this.rootView = rootView;
    this.accNo = accNo;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.cvv = cvv;
    this.expDate = expDate;
    this.header = header;
    this.nickName = nickName;
    this.scrollView = scrollView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActAddCardBinding inflate(LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is detached and gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  public static ActAddCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching is done by hand below, but a non-null parent
    // is still passed so the inflater can use it for layout params; if attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.act_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActAddCardBinding bind(View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding that view's id, so only
    // the first missing id in this order is reported; e.g. if both cvv and expDate are absent, the
    // message names cvv.
    missingId: {
      id = R.id.accNo;
      IpayCreditCardFields accNo = ViewBindings.findChildViewById(rootView, id);
      if (accNo == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.cvv;
      IpayEditTextField cvv = ViewBindings.findChildViewById(rootView, id);
      if (cvv == null) {
        break missingId;
      }

      id = R.id.expDate;
      IpayEditTextField expDate = ViewBindings.findChildViewById(rootView, id);
      if (expDate == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.nickName;
      IpayEditTextField nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // given root is not a RelativeLayout.
      return new ActAddCardBinding((RelativeLayout) rootView, accNo, bottom, btnBack, btnSubmit,
          cvv, expDate, header, nickName, scrollView);
    }
    // Converts the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
