/*
 * Wraps the view tree of the fragment_home_one layout so callers get typed, non-null references to
 * its child views instead of looking each one up themselves. inflate builds the tree from the
 * layout and hands its root to bind. bind finds every required child by resource id and passes
 * them all to the private constructor, which stores them in final fields. If any child is absent,
 * bind throws before an instance exists, so a binding that was built always has every field set.
 * getRoot returns the outer LinearLayout for use as the fragment's content view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.RoundedImageViewFav;

/**
 * Instances are immutable holders of view references; they do not own or change the views, and the
 * fields point at the live views inside the tree that was inflated or bound.
 */
public final class FragmentHomeBinding {
  /**
   * Kept private and exposed only through getRoot, so the root is typed as the LinearLayout that
   * bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public final fields mirror the layout's view ids one for one; each is filled by a successful
   * lookup in bind, so none is ever null on a built instance.
   */
  @NonNull
  public final TabLayout bannerIndicator;

  @NonNull
  public final LinearLayout btnAddFav;

  @NonNull
  public final LinearLayout btnBanking;

  /**
   * btnFav0 through btnFav7 form eight indexed slots that match ivFav0–ivFav7 and tvFav0–tvFav7 by
   * their shared index, so slot 3 is btnFav3, ivFav3 and tvFav3.
   */
  @NonNull
  public final LinearLayout btnFav0;

  @NonNull
  public final LinearLayout btnFav1;

  @NonNull
  public final LinearLayout btnFav2;

  @NonNull
  public final LinearLayout btnFav3;

  @NonNull
  public final LinearLayout btnFav4;

  @NonNull
  public final LinearLayout btnFav5;

  @NonNull
  public final LinearLayout btnFav6;

  @NonNull
  public final LinearLayout btnFav7;

  @NonNull
  public final LinearLayout btnMyBills;

  @NonNull
  public final LinearLayout btnPayBills;

  @NonNull
  public final LinearLayout btnPayByContact;

  @NonNull
  public final LinearLayout btnPaymentReq;

  @NonNull
  public final LinearLayout btnQR;

  @NonNull
  public final LinearLayout btnReloads;

  @NonNull
  public final LinearLayout btnSendMoney;

  /**
   * Typed as the app's own RoundedImageViewFav, so the layout must declare that class for these
   * ids, or the lookup in bind returns a view of another type.
   */
  @NonNull
  public final RoundedImageViewFav ivFav0;

  @NonNull
  public final RoundedImageViewFav ivFav1;

  @NonNull
  public final RoundedImageViewFav ivFav2;

  @NonNull
  public final RoundedImageViewFav ivFav3;

  @NonNull
  public final RoundedImageViewFav ivFav4;

  @NonNull
  public final RoundedImageViewFav ivFav5;

  @NonNull
  public final RoundedImageViewFav ivFav6;

  @NonNull
  public final RoundedImageViewFav ivFav7;

  @NonNull
  public final LinearLayout liLyt0;

  /**
   * lyt0 through lyt6 are seven RelativeLayouts, one fewer than the favourite slots; liLyt0 is a
   * separate LinearLayout id and not part of this run.
   */
  @NonNull
  public final RelativeLayout lyt0;

  @NonNull
  public final RelativeLayout lyt1;

  @NonNull
  public final RelativeLayout lyt2;

  @NonNull
  public final RelativeLayout lyt3;

  @NonNull
  public final RelativeLayout lyt4;

  @NonNull
  public final RelativeLayout lyt5;

  @NonNull
  public final RelativeLayout lyt6;

  @NonNull
  public final LinearLayout lytBanner;

  @NonNull
  public final RelativeLayout lytEmpty;

  @NonNull
  public final RelativeLayout lytSkelton;

  @NonNull
  public final RelativeLayout lytTransaction;

  @NonNull
  public final LinearLayout lytTransactions;

  @NonNull
  public final TextView paymentReq;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvFav0;

  @NonNull
  public final TextView tvFav1;

  @NonNull
  public final TextView tvFav2;

  @NonNull
  public final TextView tvFav3;

  @NonNull
  public final TextView tvFav4;

  @NonNull
  public final TextView tvFav5;

  @NonNull
  public final TextView tvFav6;

  @NonNull
  public final TextView tvFav7;

  @NonNull
  public final TextView tvMyBills;

  @NonNull
  public final TextView tvPayBills;

  @NonNull
  public final TextView tvPaybyContact;

  @NonNull
  public final TextView tvQr;

  @NonNull
  public final TextView tvReloads;

  @NonNull
  public final TextView tvSendMoney;

  /**
   * The banner ViewPager; bannerIndicator is a TabLayout found in the same tree, and any link
   * between the two is made by code outside this class.
   */
  @NonNull
  public final ViewPager vpBanner;

  /**
   * Private, so the only way to get an instance is through bind, which checks every argument
   * against null first; the parameter order must match both the field list and the call at the end
   * of bind.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TabLayout bannerIndicator,
      @NonNull LinearLayout btnAddFav, @NonNull LinearLayout btnBanking,
      @NonNull LinearLayout btnFav0, @NonNull LinearLayout btnFav1, @NonNull LinearLayout btnFav2,
      @NonNull LinearLayout btnFav3, @NonNull LinearLayout btnFav4, @NonNull LinearLayout btnFav5,
      @NonNull LinearLayout btnFav6, @NonNull LinearLayout btnFav7,
      @NonNull LinearLayout btnMyBills, @NonNull LinearLayout btnPayBills,
      @NonNull LinearLayout btnPayByContact, @NonNull LinearLayout btnPaymentReq,
      @NonNull LinearLayout btnQR, @NonNull LinearLayout btnReloads,
      @NonNull LinearLayout btnSendMoney, @NonNull RoundedImageViewFav ivFav0,
      @NonNull RoundedImageViewFav ivFav1, @NonNull RoundedImageViewFav ivFav2,
      @NonNull RoundedImageViewFav ivFav3, @NonNull RoundedImageViewFav ivFav4,
      @NonNull RoundedImageViewFav ivFav5, @NonNull RoundedImageViewFav ivFav6,
      @NonNull RoundedImageViewFav ivFav7, @NonNull LinearLayout liLyt0,
      @NonNull RelativeLayout lyt0, @NonNull RelativeLayout lyt1, @NonNull RelativeLayout lyt2,
      @NonNull RelativeLayout lyt3, @NonNull RelativeLayout lyt4, @NonNull RelativeLayout lyt5,
      @NonNull RelativeLayout lyt6, @NonNull LinearLayout lytBanner,
      @NonNull RelativeLayout lytEmpty, @NonNull RelativeLayout lytSkelton,
      @NonNull RelativeLayout lytTransaction, @NonNull LinearLayout lytTransactions,
      @NonNull TextView paymentReq, @NonNull TextView tvBank, @NonNull TextView tvFav0,
      @NonNull TextView tvFav1, @NonNull TextView tvFav2, @NonNull TextView tvFav3,
      @NonNull TextView tvFav4, @NonNull TextView tvFav5, @NonNull TextView tvFav6,
      @NonNull TextView tvFav7, @NonNull TextView tvMyBills, @NonNull TextView tvPayBills,
      @NonNull TextView tvPaybyContact, @NonNull TextView tvQr, @NonNull TextView tvReloads,
      @NonNull TextView tvSendMoney, @NonNull ViewPager vpBanner) {
    // Plain assignments with no checks, relying on bind having rejected any missing view before
    // this runs.
    this.rootView = rootView;
    this.bannerIndicator = bannerIndicator;
    this.btnAddFav = btnAddFav;
    this.btnBanking = btnBanking;
    this.btnFav0 = btnFav0;
    this.btnFav1 = btnFav1;
    this.btnFav2 = btnFav2;
    this.btnFav3 = btnFav3;
    this.btnFav4 = btnFav4;
    this.btnFav5 = btnFav5;
    this.btnFav6 = btnFav6;
    this.btnFav7 = btnFav7;
    this.btnMyBills = btnMyBills;
    this.btnPayBills = btnPayBills;
    this.btnPayByContact = btnPayByContact;
    this.btnPaymentReq = btnPaymentReq;
    this.btnQR = btnQR;
    this.btnReloads = btnReloads;
    this.btnSendMoney = btnSendMoney;
    this.ivFav0 = ivFav0;
    this.ivFav1 = ivFav1;
    this.ivFav2 = ivFav2;
    this.ivFav3 = ivFav3;
    this.ivFav4 = ivFav4;
    this.ivFav5 = ivFav5;
    this.ivFav6 = ivFav6;
    this.ivFav7 = ivFav7;
    this.liLyt0 = liLyt0;
    this.lyt0 = lyt0;
    this.lyt1 = lyt1;
    this.lyt2 = lyt2;
    this.lyt3 = lyt3;
    this.lyt4 = lyt4;
    this.lyt5 = lyt5;
    this.lyt6 = lyt6;
    this.lytBanner = lytBanner;
    this.lytEmpty = lytEmpty;
    this.lytSkelton = lytSkelton;
    this.lytTransaction = lytTransaction;
    this.lytTransactions = lytTransactions;
    this.paymentReq = paymentReq;
    this.tvBank = tvBank;
    this.tvFav0 = tvFav0;
    this.tvFav1 = tvFav1;
    this.tvFav2 = tvFav2;
    this.tvFav3 = tvFav3;
    this.tvFav4 = tvFav4;
    this.tvFav5 = tvFav5;
    this.tvFav6 = tvFav6;
    this.tvFav7 = tvFav7;
    this.tvMyBills = tvMyBills;
    this.tvPayBills = tvPayBills;
    this.tvPaybyContact = tvPaybyContact;
    this.tvQr = tvQr;
    this.tvReloads = tvReloads;
    this.tvSendMoney = tvSendMoney;
    this.vpBanner = vpBanner;
  }

  /**
   * Returns the same LinearLayout that bind received, that is the root of the inflated layout and
   * not any parent it was added to.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_home_one and binds it in one call; when attachToParent is true the new root
   * is also added as the last child of parent, so parent must then be non-null.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps LayoutInflater returning the layout's own root instead of parent,
    // which bind needs to cast to LinearLayout; parent is still used for the root's layout params.
    View root = inflater.inflate(R.layout.fragment_home_one, parent, false);
    // Attachment is done by hand after inflation, so the returned binding is the same whether or
    // not the view is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child in the freshly inflated layout surfaces here as the NullPointerException
    // from bind.
    return bind(root);
  }

  /**
   * Works on a view tree that already exists, such as the view a fragment created, and does one
   * lookup per required id in a fixed order.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found ends in the exception below.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error code, while id keeps the resource id of the lookup that failed.
    missingId: {
      id = R.id.bannerIndicator;
      // ViewBindings.findChildViewById searches below rootView for the id, and the generic return
      // type is inferred from the local variable's declared type.
      TabLayout bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        // Leaving the block here skips every later lookup; id still holds R.id.bannerIndicator for
        // the error message.
        break missingId;
      }

      id = R.id.btnAddFav;
      LinearLayout btnAddFav = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFav == null) {
        break missingId;
      }

      id = R.id.btnBanking;
      LinearLayout btnBanking = ViewBindings.findChildViewById(rootView, id);
      if (btnBanking == null) {
        break missingId;
      }

      // The eight favourite buttons are looked up in index order; if btnFav3 is absent, btnFav0 to
      // btnFav2 succeed, id is R.id.btnFav3 at the break, and only that id is reported.
      id = R.id.btnFav0;
      LinearLayout btnFav0 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav0 == null) {
        break missingId;
      }

      id = R.id.btnFav1;
      LinearLayout btnFav1 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav1 == null) {
        break missingId;
      }

      id = R.id.btnFav2;
      LinearLayout btnFav2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav2 == null) {
        break missingId;
      }

      id = R.id.btnFav3;
      LinearLayout btnFav3 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav3 == null) {
        break missingId;
      }

      id = R.id.btnFav4;
      LinearLayout btnFav4 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav4 == null) {
        break missingId;
      }

      id = R.id.btnFav5;
      LinearLayout btnFav5 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav5 == null) {
        break missingId;
      }

      id = R.id.btnFav6;
      LinearLayout btnFav6 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav6 == null) {
        break missingId;
      }

      id = R.id.btnFav7;
      LinearLayout btnFav7 = ViewBindings.findChildViewById(rootView, id);
      if (btnFav7 == null) {
        break missingId;
      }

      id = R.id.btnMyBills;
      LinearLayout btnMyBills = ViewBindings.findChildViewById(rootView, id);
      if (btnMyBills == null) {
        break missingId;
      }

      id = R.id.btnPayBills;
      LinearLayout btnPayBills = ViewBindings.findChildViewById(rootView, id);
      if (btnPayBills == null) {
        break missingId;
      }

      id = R.id.btnPayByContact;
      LinearLayout btnPayByContact = ViewBindings.findChildViewById(rootView, id);
      if (btnPayByContact == null) {
        break missingId;
      }

      id = R.id.btnPaymentReq;
      LinearLayout btnPaymentReq = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentReq == null) {
        break missingId;
      }

      id = R.id.btnQR;
      LinearLayout btnQR = ViewBindings.findChildViewById(rootView, id);
      if (btnQR == null) {
        break missingId;
      }

      id = R.id.btnReloads;
      LinearLayout btnReloads = ViewBindings.findChildViewById(rootView, id);
      if (btnReloads == null) {
        break missingId;
      }

      id = R.id.btnSendMoney;
      LinearLayout btnSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMoney == null) {
        break missingId;
      }

      // The favourite images follow the same index order as the buttons, so an image missing from
      // slot 5 is reported as ivFav5 even if later slots are fine.
      id = R.id.ivFav0;
      RoundedImageViewFav ivFav0 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav0 == null) {
        break missingId;
      }

      id = R.id.ivFav1;
      RoundedImageViewFav ivFav1 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav1 == null) {
        break missingId;
      }

      id = R.id.ivFav2;
      RoundedImageViewFav ivFav2 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav2 == null) {
        break missingId;
      }

      id = R.id.ivFav3;
      RoundedImageViewFav ivFav3 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav3 == null) {
        break missingId;
      }

      id = R.id.ivFav4;
      RoundedImageViewFav ivFav4 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav4 == null) {
        break missingId;
      }

      id = R.id.ivFav5;
      RoundedImageViewFav ivFav5 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav5 == null) {
        break missingId;
      }

      id = R.id.ivFav6;
      RoundedImageViewFav ivFav6 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav6 == null) {
        break missingId;
      }

      id = R.id.ivFav7;
      RoundedImageViewFav ivFav7 = ViewBindings.findChildViewById(rootView, id);
      if (ivFav7 == null) {
        break missingId;
      }

      // liLyt0 is looked up before lyt0; with lookups in this order, a layout missing both reports
      // liLyt0.
      id = R.id.liLyt0;
      LinearLayout liLyt0 = ViewBindings.findChildViewById(rootView, id);
      if (liLyt0 == null) {
        break missingId;
      }

      // Seven RelativeLayout lookups, lyt0 to lyt6; an eighth id in this run would have no field
      // to receive it.
      id = R.id.lyt0;
      RelativeLayout lyt0 = ViewBindings.findChildViewById(rootView, id);
      if (lyt0 == null) {
        break missingId;
      }

      id = R.id.lyt1;
      RelativeLayout lyt1 = ViewBindings.findChildViewById(rootView, id);
      if (lyt1 == null) {
        break missingId;
      }

      id = R.id.lyt2;
      RelativeLayout lyt2 = ViewBindings.findChildViewById(rootView, id);
      if (lyt2 == null) {
        break missingId;
      }

      id = R.id.lyt3;
      RelativeLayout lyt3 = ViewBindings.findChildViewById(rootView, id);
      if (lyt3 == null) {
        break missingId;
      }

      id = R.id.lyt4;
      RelativeLayout lyt4 = ViewBindings.findChildViewById(rootView, id);
      if (lyt4 == null) {
        break missingId;
      }

      id = R.id.lyt5;
      RelativeLayout lyt5 = ViewBindings.findChildViewById(rootView, id);
      if (lyt5 == null) {
        break missingId;
      }

      id = R.id.lyt6;
      RelativeLayout lyt6 = ViewBindings.findChildViewById(rootView, id);
      if (lyt6 == null) {
        break missingId;
      }

      id = R.id.lytBanner;
      LinearLayout lytBanner = ViewBindings.findChildViewById(rootView, id);
      if (lytBanner == null) {
        break missingId;
      }

      id = R.id.lytEmpty;
      RelativeLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytEmpty == null) {
        break missingId;
      }

      id = R.id.lytSkelton;
      RelativeLayout lytSkelton = ViewBindings.findChildViewById(rootView, id);
      if (lytSkelton == null) {
        break missingId;
      }

      id = R.id.lytTransaction;
      RelativeLayout lytTransaction = ViewBindings.findChildViewById(rootView, id);
      if (lytTransaction == null) {
        break missingId;
      }

      id = R.id.lytTransactions;
      LinearLayout lytTransactions = ViewBindings.findChildViewById(rootView, id);
      if (lytTransactions == null) {
        break missingId;
      }

      id = R.id.paymentReq;
      TextView paymentReq = ViewBindings.findChildViewById(rootView, id);
      if (paymentReq == null) {
        break missingId;
      }

      id = R.id.tvBank;
      TextView tvBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBank == null) {
        break missingId;
      }

      // The favourite labels are checked last among the favourite views, after the buttons and
      // images, so a slot missing only its label is reported by its tvFav id.
      id = R.id.tvFav0;
      TextView tvFav0 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav0 == null) {
        break missingId;
      }

      id = R.id.tvFav1;
      TextView tvFav1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav1 == null) {
        break missingId;
      }

      id = R.id.tvFav2;
      TextView tvFav2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav2 == null) {
        break missingId;
      }

      id = R.id.tvFav3;
      TextView tvFav3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav3 == null) {
        break missingId;
      }

      id = R.id.tvFav4;
      TextView tvFav4 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav4 == null) {
        break missingId;
      }

      id = R.id.tvFav5;
      TextView tvFav5 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav5 == null) {
        break missingId;
      }

      id = R.id.tvFav6;
      TextView tvFav6 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav6 == null) {
        break missingId;
      }

      id = R.id.tvFav7;
      TextView tvFav7 = ViewBindings.findChildViewById(rootView, id);
      if (tvFav7 == null) {
        break missingId;
      }

      id = R.id.tvMyBills;
      TextView tvMyBills = ViewBindings.findChildViewById(rootView, id);
      if (tvMyBills == null) {
        break missingId;
      }

      id = R.id.tvPayBills;
      TextView tvPayBills = ViewBindings.findChildViewById(rootView, id);
      if (tvPayBills == null) {
        break missingId;
      }

      id = R.id.tvPaybyContact;
      TextView tvPaybyContact = ViewBindings.findChildViewById(rootView, id);
      if (tvPaybyContact == null) {
        break missingId;
      }

      id = R.id.tvQr;
      TextView tvQr = ViewBindings.findChildViewById(rootView, id);
      if (tvQr == null) {
        break missingId;
      }

      id = R.id.tvReloads;
      TextView tvReloads = ViewBindings.findChildViewById(rootView, id);
      if (tvReloads == null) {
        break missingId;
      }

      id = R.id.tvSendMoney;
      TextView tvSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMoney == null) {
        break missingId;
      }

      // The final lookup; reaching the constructor call below means all required children were
      // found.
      id = R.id.vpBanner;
      ViewPager vpBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; a root of another type throws
      // ClassCastException here, after every child lookup has already passed.
      return new FragmentHomeBinding((LinearLayout) rootView, bannerIndicator, btnAddFav, btnBanking,
          btnFav0, btnFav1, btnFav2, btnFav3, btnFav4, btnFav5, btnFav6, btnFav7, btnMyBills,
          btnPayBills, btnPayByContact, btnPaymentReq, btnQR, btnReloads, btnSendMoney, ivFav0,
          ivFav1, ivFav2, ivFav3, ivFav4, ivFav5, ivFav6, ivFav7, liLyt0, lyt0, lyt1, lyt2, lyt3,
          lyt4, lyt5, lyt6, lytBanner, lytEmpty, lytSkelton, lytTransaction, lytTransactions,
          paymentReq, tvBank, tvFav0, tvFav1, tvFav2, tvFav3, tvFav4, tvFav5, tvFav6, tvFav7,
          tvMyBills, tvPayBills, tvPaybyContact, tvQr, tvReloads, tvSendMoney, vpBanner);
    }
    // Reached only by a break, so id is always the id that failed; getResourceName turns it into
    // the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports one missing view per call; a layout lacking several ids shows only the first in
    // lookup order, so fixing that one may reveal the next on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
