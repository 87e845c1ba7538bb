/*
 * Builds typed handles for the home screen: a ViewPager with a TabLayout, a row of LinearLayout
 * buttons, a notification icon, and a RelativeLayout panel that holds a Button and a TextView.
 * Inflation goes through bind, which resolves thirteen children in declaration order and takes
 * contentRoot from the root itself. The first missing child ends the search with a
 * NullPointerException naming that id, so a returned binding is complete. The fields are final and
 * public, and the root is private behind getRoot, which returns the same object as contentRoot.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorbetor.mobile.R;

public final class ActHomeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final LinearLayout btnDeals;

  @NonNull
  public final LinearLayout btnHistory;

  @NonNull
  public final LinearLayout btnMyPayments;

  @NonNull
  public final LinearLayout btnMyQr;

  @NonNull
  public final Button btnSetUpDirectDebit;

  @NonNull
  public final LinearLayout btnSettings;

  /**
   * This is the root RelativeLayout itself, assigned in bind by a cast, and it is identical to
   * what getRoot returns.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final ImageView ivNotificationIcon;

  @NonNull
  public final RelativeLayout lytDirectDebitConsent;

  @NonNull
  public final TextView tvNotNow;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Called only from bind; the fourteen arguments include the root twice, once as rootView and
   * once as contentRoot.
   */
  private ActHomeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottom,
      @NonNull LinearLayout btnDeals, @NonNull LinearLayout btnHistory,
      @NonNull LinearLayout btnMyPayments, @NonNull LinearLayout btnMyQr,
      @NonNull Button btnSetUpDirectDebit, @NonNull LinearLayout btnSettings,
      @NonNull RelativeLayout contentRoot, @NonNull TabLayout indicator,
      @NonNull ImageView ivNotificationIcon, @NonNull RelativeLayout lytDirectDebitConsent,
      @NonNull TextView tvNotNow, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnDeals = btnDeals;
    this.btnHistory = btnHistory;
    this.btnMyPayments = btnMyPayments;
    this.btnMyQr = btnMyQr;
    this.btnSetUpDirectDebit = btnSetUpDirectDebit;
    this.btnSettings = btnSettings;
    this.contentRoot = contentRoot;
    this.indicator = indicator;
    this.ivNotificationIcon = ivNotificationIcon;
    this.lytDirectDebitConsent = lytDirectDebitConsent;
    this.tvNotNow = tvNotNow;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // The top of the inflated tree, suitable to hand to whatever hosts the screen.
    return rootView;
  }

  @NonNull
  public static ActHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build layout params; attaching is done by the addView below.
    // Requesting attachment without a parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.act_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any id missing from act_home surfaces here as the exception from bind.
    return bind(root);
  }

  @NonNull
  public static ActHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching, so a break leaves it pointing at the missing view. For
    // example, if the first six succeed but btnSettings is absent, the throw names
    // R.id.btnSettings, and indicator and the later views are not searched.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnDeals;
      LinearLayout btnDeals = ViewBindings.findChildViewById(rootView, id);
      if (btnDeals == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      LinearLayout btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnMyPayments;
      LinearLayout btnMyPayments = ViewBindings.findChildViewById(rootView, id);
      if (btnMyPayments == null) {
        break missingId;
      }

      // The layout id is btn_my_qr; the field uses the camel-case form btnMyQr.
      id = R.id.btn_my_qr;
      LinearLayout btnMyQr = ViewBindings.findChildViewById(rootView, id);
      if (btnMyQr == null) {
        break missingId;
      }

      id = R.id.btnSetUpDirectDebit;
      Button btnSetUpDirectDebit = ViewBindings.findChildViewById(rootView, id);
      if (btnSetUpDirectDebit == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // The root is cast here instead of being found, because the child search covers only views
      // below rootView. A root of another type throws ClassCastException.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.indicator;
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The layout id is iv_notificationIcon, mixing an underscore with camel case; the field
      // drops the underscore.
      id = R.id.iv_notificationIcon;
      ImageView ivNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationIcon == null) {
        break missingId;
      }

      id = R.id.lytDirectDebitConsent;
      RelativeLayout lytDirectDebitConsent = ViewBindings.findChildViewById(rootView, id);
      if (lytDirectDebitConsent == null) {
        break missingId;
      }

      id = R.id.tvNotNow;
      TextView tvNotNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNotNow == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as contentRoot.
      return new ActHomeBinding((RelativeLayout) rootView, bottom, btnDeals, btnHistory,
          btnMyPayments, btnMyQr, btnSetUpDirectDebit, btnSettings, contentRoot, indicator,
          ivNotificationIcon, lytDirectDebitConsent, tvNotNow, viewPager);
    }
    // The numeric id becomes its resource name for the error message. For an id with no resource,
    // getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
