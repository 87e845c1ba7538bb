/*
 * Inflates the act_bank_list layout and binds its RelativeLayout root plus five required children,
 * among them the bankList RecyclerView and the etSearch field. The inflate overloads only create
 * the view tree and delegate to bind. bind looks up each id in turn and fails with a
 * NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for ActBankList.
 */
public final class ActBankListBinding {
  private final RelativeLayout rootView;

  public final RecyclerView bankList;

  public final LinearLayout bottom;

  public final ImageView btnBack;

  public final IpayEditTextField etSearch;

  public final LinearLayout header;

  /**
   * Only bind calls this, after checking that every view argument is non-null.
   */
  private ActBankListBinding(RelativeLayout rootView, RecyclerView bankList,
      LinearLayout bottom, ImageView btnBack, IpayEditTextField etSearch,
      LinearLayout header) {
    this.rootView = rootView;
    this.bankList = bankList;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.header = header;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActBankListBinding inflate(LayoutInflater inflater) {
    // Detached inflation: no parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static ActBankListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because the addView below does the attaching;
    // that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_bank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActBankListBinding bind(View rootView) {
    int id;
    // A null lookup exits this block with id naming the missing view; the checks run in a fixed
    // order, so if bankList and etSearch are both absent only bankList is reported.
    missingId: {
      id = R.id.bankList;
      RecyclerView bankList = ViewBindings.findChildViewById(rootView, id);
      if (bankList == null) {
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

      id = R.id.etSearch;
      IpayEditTextField etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast throws ClassCastException if rootView is not a
      // RelativeLayout.
      return new ActBankListBinding((RelativeLayout) rootView, bankList, bottom, btnBack, etSearch,
          header);
    }
    // Turns the failing id into its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
