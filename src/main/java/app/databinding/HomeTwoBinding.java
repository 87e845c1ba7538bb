/*
 * Binds the views of the fragment_home_two layout to typed public fields: ten LinearLayout fields
 * named btn, thirty fields numbered 0 to 9 in the ivPartner, lytPartner and tvPartner groups, and
 * ten further text views. inflate creates the layout and passes it to bind, which can also be
 * called on a view that already exists. bind looks up all fifty children in a fixed order and
 * throws at the first one that is absent; otherwise it builds a binding whose fields never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import androidx.viewbinding.ViewBindings;

public final class HomeTwoBinding {
  /**
   * Top view of fragment_home_two, exposed through getRoot; unlike the child fields it is not
   * looked up, since it is the view handed to bind.
   */
  private final LinearLayout rootView;

  /**
   * Every public field below is assigned once in the constructor from a view that bind has already
   * found, so none is null in a built binding.
   */
  public final LinearLayout btnCreditReport;

  public final LinearLayout btnFav;

  public final LinearLayout btnInsurance;

  public final LinearLayout btnMarketPlace;

  public final LinearLayout btnMySpending;

  public final LinearLayout btnSchedulePayment;

  public final LinearLayout btnSearchAndPay;

  public final LinearLayout btnSendGifts;

  public final LinearLayout btnSplitBill;

  public final LinearLayout btnVisitDoctor;

  /**
   * The ivPartner, lytPartner and tvPartner fields share the indices 0 to 9, but bind finds each
   * one by its own ID, so nothing here ties an image to the layout or text with the same index.
   */
  public final ImageView ivPartner0;

  public final ImageView ivPartner1;

  public final ImageView ivPartner2;

  public final ImageView ivPartner3;

  public final ImageView ivPartner4;

  public final ImageView ivPartner5;

  public final ImageView ivPartner6;

  public final ImageView ivPartner7;

  public final ImageView ivPartner8;

  public final ImageView ivPartner9;

  public final LinearLayout lytPartner0;

  public final LinearLayout lytPartner1;

  public final LinearLayout lytPartner2;

  public final LinearLayout lytPartner3;

  public final LinearLayout lytPartner4;

  public final LinearLayout lytPartner5;

  public final LinearLayout lytPartner6;

  public final LinearLayout lytPartner7;

  public final LinearLayout lytPartner8;

  public final LinearLayout lytPartner9;

  /**
   * The text views are the ten numbered tvPartner fields plus ten others, and bind looks up all of
   * them after every button, image and partner layout.
   */
  public final TextView tvCrib;

  public final TextView tvInsurance;

  public final TextView tvMarket;

  public final TextView tvPartner0;

  public final TextView tvPartner1;

  public final TextView tvPartner2;

  public final TextView tvPartner3;

  public final TextView tvPartner4;

  public final TextView tvPartner5;

  public final TextView tvPartner6;

  public final TextView tvPartner7;

  public final TextView tvPartner8;

  public final TextView tvPartner9;

  public final TextView tvRequestMoney;

  public final TextView tvSchedule;

  public final TextView tvSearchPay;

  public final TextView tvSendGift;

  public final TextView tvSpending;

  public final TextView tvSplitBill;

  public final TextView tvVisitDoctor;

  /**
   * Takes one argument per field, in the order the fields are declared. bind's call must keep that
   * order, because a mismatch between neighbouring parameters of one type, such as ivPartner0 and
   * ivPartner1, would compile and swap them silently.
   */
  private HomeTwoBinding(LinearLayout rootView, LinearLayout btnCreditReport,
      LinearLayout btnFav, LinearLayout btnInsurance,
      LinearLayout btnMarketPlace, LinearLayout btnMySpending,
      LinearLayout btnSchedulePayment, LinearLayout btnSearchAndPay,
      LinearLayout btnSendGifts, LinearLayout btnSplitBill,
      LinearLayout btnVisitDoctor, ImageView ivPartner0,
      ImageView ivPartner1, ImageView ivPartner2, ImageView ivPartner3,
      ImageView ivPartner4, ImageView ivPartner5, ImageView ivPartner6,
      ImageView ivPartner7, ImageView ivPartner8, ImageView ivPartner9,
      LinearLayout lytPartner0, LinearLayout lytPartner1,
      LinearLayout lytPartner2, LinearLayout lytPartner3,
      LinearLayout lytPartner4, LinearLayout lytPartner5,
      LinearLayout lytPartner6, LinearLayout lytPartner7,
      LinearLayout lytPartner8, LinearLayout lytPartner9,
      TextView tvCrib, TextView tvInsurance, TextView tvMarket,
      TextView tvPartner0, TextView tvPartner1, TextView tvPartner2,
      TextView tvPartner3, TextView tvPartner4, TextView tvPartner5,
      TextView tvPartner6, TextView tvPartner7, TextView tvPartner8,
      TextView tvPartner9, TextView tvRequestMoney,
      TextView tvSchedule, TextView tvSearchPay, TextView tvSendGift,
      TextView tvSpending, TextView tvSplitBill, TextView tvVisitDoctor) {
    // These are plain field copies that check and change no view, so all validation lives in bind.
    this.rootView = rootView;
    this.btnCreditReport = btnCreditReport;
    this.btnFav = btnFav;
    this.btnInsurance = btnInsurance;
    this.btnMarketPlace = btnMarketPlace;
    this.btnMySpending = btnMySpending;
    this.btnSchedulePayment = btnSchedulePayment;
    this.btnSearchAndPay = btnSearchAndPay;
    this.btnSendGifts = btnSendGifts;
    this.btnSplitBill = btnSplitBill;
    this.btnVisitDoctor = btnVisitDoctor;
    this.ivPartner0 = ivPartner0;
    this.ivPartner1 = ivPartner1;
    this.ivPartner2 = ivPartner2;
    this.ivPartner3 = ivPartner3;
    this.ivPartner4 = ivPartner4;
    this.ivPartner5 = ivPartner5;
    this.ivPartner6 = ivPartner6;
    this.ivPartner7 = ivPartner7;
    this.ivPartner8 = ivPartner8;
    this.ivPartner9 = ivPartner9;
    this.lytPartner0 = lytPartner0;
    this.lytPartner1 = lytPartner1;
    this.lytPartner2 = lytPartner2;
    this.lytPartner3 = lytPartner3;
    this.lytPartner4 = lytPartner4;
    this.lytPartner5 = lytPartner5;
    this.lytPartner6 = lytPartner6;
    this.lytPartner7 = lytPartner7;
    this.lytPartner8 = lytPartner8;
    this.lytPartner9 = lytPartner9;
    this.tvCrib = tvCrib;
    this.tvInsurance = tvInsurance;
    this.tvMarket = tvMarket;
    this.tvPartner0 = tvPartner0;
    this.tvPartner1 = tvPartner1;
    this.tvPartner2 = tvPartner2;
    this.tvPartner3 = tvPartner3;
    this.tvPartner4 = tvPartner4;
    this.tvPartner5 = tvPartner5;
    this.tvPartner6 = tvPartner6;
    this.tvPartner7 = tvPartner7;
    this.tvPartner8 = tvPartner8;
    this.tvPartner9 = tvPartner9;
    this.tvRequestMoney = tvRequestMoney;
    this.tvSchedule = tvSchedule;
    this.tvSearchPay = tvSearchPay;
    this.tvSendGift = tvSendGift;
    this.tvSpending = tvSpending;
    this.tvSplitBill = tvSplitBill;
    this.tvVisitDoctor = tvVisitDoctor;
  }

  /**
   * Returns the same view that was passed to bind, so for a binding made by inflate it is the
   * layout's own top view rather than any parent.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  public static HomeTwoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation itself never attaches: with true the inflater would return the parent, and bind
    // would then search and cast the parent instead of the layout. A given parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_home_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose subtree holds all fifty IDs; the binding reuses rootView
   * itself as its root.
   */
  public static HomeTwoBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The block returns on success, so the error code after it is reached only by break, with the
    // failing ID left in id.
    missingId: {
      id = R.id.btnCreditReport;
      LinearLayout btnCreditReport = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnCreditReport == null) {
        break missingId;
      }

      // This ID's resource name is btn_fav rather than the field name, so a missing btnFav view is
      // reported under btn_fav.
      id = R.id.btn_fav;
      LinearLayout btnFav = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btnInsurance;
      LinearLayout btnInsurance = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnInsurance == null) {
        break missingId;
      }

      id = R.id.btnMarketPlace;
      LinearLayout btnMarketPlace = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnMarketPlace == null) {
        break missingId;
      }

      id = R.id.btnMySpending;
      LinearLayout btnMySpending = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnMySpending == null) {
        break missingId;
      }

      id = R.id.btnSchedulePayment;
      LinearLayout btnSchedulePayment = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSchedulePayment == null) {
        break missingId;
      }

      id = R.id.btnSearchAndPay;
      LinearLayout btnSearchAndPay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAndPay == null) {
        break missingId;
      }

      id = R.id.btnSendGifts;
      LinearLayout btnSendGifts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSendGifts == null) {
        break missingId;
      }

      id = R.id.btnSplitBill;
      LinearLayout btnSplitBill = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSplitBill == null) {
        break missingId;
      }

      id = R.id.btnVisitDoctor;
      LinearLayout btnVisitDoctor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnVisitDoctor == null) {
        break missingId;
      }

      // Image lookups start only after all ten buttons are found, so when several views are absent
      // the message names the first in this order. For example, if btnSplitBill and ivPartner2 are
      // both missing, only btnSplitBill is reported.
      id = R.id.ivPartner0;
      ImageView ivPartner0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner0 == null) {
        break missingId;
      }

      id = R.id.ivPartner1;
      ImageView ivPartner1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner1 == null) {
        break missingId;
      }

      id = R.id.ivPartner2;
      ImageView ivPartner2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner2 == null) {
        break missingId;
      }

      id = R.id.ivPartner3;
      ImageView ivPartner3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner3 == null) {
        break missingId;
      }

      id = R.id.ivPartner4;
      ImageView ivPartner4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner4 == null) {
        break missingId;
      }

      id = R.id.ivPartner5;
      ImageView ivPartner5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner5 == null) {
        break missingId;
      }

      id = R.id.ivPartner6;
      ImageView ivPartner6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner6 == null) {
        break missingId;
      }

      id = R.id.ivPartner7;
      ImageView ivPartner7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner7 == null) {
        break missingId;
      }

      id = R.id.ivPartner8;
      ImageView ivPartner8 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner8 == null) {
        break missingId;
      }

      id = R.id.ivPartner9;
      ImageView ivPartner9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPartner9 == null) {
        break missingId;
      }

      // Partner layouts are looked up after all the partner images, so if every ivPartner view is
      // present but lytPartner0 is not, the failure names lytPartner0.
      id = R.id.lytPartner0;
      LinearLayout lytPartner0 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner0 == null) {
        break missingId;
      }

      id = R.id.lytPartner1;
      LinearLayout lytPartner1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner1 == null) {
        break missingId;
      }

      id = R.id.lytPartner2;
      LinearLayout lytPartner2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner2 == null) {
        break missingId;
      }

      id = R.id.lytPartner3;
      LinearLayout lytPartner3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner3 == null) {
        break missingId;
      }

      id = R.id.lytPartner4;
      LinearLayout lytPartner4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner4 == null) {
        break missingId;
      }

      id = R.id.lytPartner5;
      LinearLayout lytPartner5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner5 == null) {
        break missingId;
      }

      id = R.id.lytPartner6;
      LinearLayout lytPartner6 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner6 == null) {
        break missingId;
      }

      id = R.id.lytPartner7;
      LinearLayout lytPartner7 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner7 == null) {
        break missingId;
      }

      id = R.id.lytPartner8;
      LinearLayout lytPartner8 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner8 == null) {
        break missingId;
      }

      id = R.id.lytPartner9;
      LinearLayout lytPartner9 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytPartner9 == null) {
        break missingId;
      }

      // Each cast assumes the layout declares a TextView or subclass under this ID; a view of
      // another class throws ClassCastException rather than the missing-view error.
      id = R.id.tvCrib;
      TextView tvCrib = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCrib == null) {
        break missingId;
      }

      id = R.id.tvInsurance;
      TextView tvInsurance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInsurance == null) {
        break missingId;
      }

      id = R.id.tvMarket;
      TextView tvMarket = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMarket == null) {
        break missingId;
      }

      // The numbered partner labels come between tvMarket and tvRequestMoney, following the sorted
      // order of the field names rather than the grouping of the partner views above.
      id = R.id.tvPartner0;
      TextView tvPartner0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner0 == null) {
        break missingId;
      }

      id = R.id.tvPartner1;
      TextView tvPartner1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner1 == null) {
        break missingId;
      }

      id = R.id.tvPartner2;
      TextView tvPartner2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner2 == null) {
        break missingId;
      }

      id = R.id.tvPartner3;
      TextView tvPartner3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner3 == null) {
        break missingId;
      }

      id = R.id.tvPartner4;
      TextView tvPartner4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner4 == null) {
        break missingId;
      }

      id = R.id.tvPartner5;
      TextView tvPartner5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner5 == null) {
        break missingId;
      }

      id = R.id.tvPartner6;
      TextView tvPartner6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner6 == null) {
        break missingId;
      }

      id = R.id.tvPartner7;
      TextView tvPartner7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner7 == null) {
        break missingId;
      }

      id = R.id.tvPartner8;
      TextView tvPartner8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner8 == null) {
        break missingId;
      }

      id = R.id.tvPartner9;
      TextView tvPartner9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPartner9 == null) {
        break missingId;
      }

      // These lookups differ only in ID and type. Making bind require one more view takes a new
      // block here, a field, a constructor parameter and an argument in the matching position.
      id = R.id.tvRequestMoney;
      TextView tvRequestMoney = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRequestMoney == null) {
        break missingId;
      }

      id = R.id.tvSchedule;
      TextView tvSchedule = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSchedule == null) {
        break missingId;
      }

      id = R.id.tvSearchPay;
      TextView tvSearchPay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearchPay == null) {
        break missingId;
      }

      id = R.id.tvSendGift;
      TextView tvSendGift = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSendGift == null) {
        break missingId;
      }

      id = R.id.tvSpending;
      TextView tvSpending = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSpending == null) {
        break missingId;
      }

      id = R.id.tvSplitBill;
      TextView tvSplitBill = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSplitBill == null) {
        break missingId;
      }

      // This is the last lookup: if it succeeds, all fifty children are non-null and construction
      // proceeds.
      id = R.id.tvVisitDoctor;
      TextView tvVisitDoctor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVisitDoctor == null) {
        break missingId;
      }

      // The LinearLayout cast is made only here, after every lookup. A root of the wrong class
      // with every child present therefore throws ClassCastException at construction, while a
      // missing child produces the NullPointerException below before the cast is reached.
      return new HomeTwoBinding((LinearLayout) rootView, btnCreditReport, btnFav, btnInsurance,
          btnMarketPlace, btnMySpending, btnSchedulePayment, btnSearchAndPay, btnSendGifts,
          btnSplitBill, btnVisitDoctor, ivPartner0, ivPartner1, ivPartner2, ivPartner3, ivPartner4,
          ivPartner5, ivPartner6, ivPartner7, ivPartner8, ivPartner9, lytPartner0, lytPartner1,
          lytPartner2, lytPartner3, lytPartner4, lytPartner5, lytPartner6, lytPartner7,
          lytPartner8, lytPartner9, tvCrib, tvInsurance, tvMarket, tvPartner0, tvPartner1,
          tvPartner2, tvPartner3, tvPartner4, tvPartner5, tvPartner6, tvPartner7, tvPartner8,
          tvPartner9, tvRequestMoney, tvSchedule, tvSearchPay, tvSendGift, tvSpending, tvSplitBill,
          tvVisitDoctor);
    }
    // getResourceName turns the numeric ID left in id into a full package:type/entry name; for
    // example, if only the last view is absent, the message ends with the entry tvVisitDoctor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
