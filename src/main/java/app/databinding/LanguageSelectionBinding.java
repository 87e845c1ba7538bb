/*
 * View binding for the act_initate layout. It resolves seventeen child views under a
 * ConstraintLayout root and keeps them as public final fields: six buttons, a TabLayout, a
 * Spinner, a ViewPager, three text views and five containers. inflate() creates the tree and
 * passes its root to bind(), which looks the views up by ID one at a time in a fixed order. The
 * private constructor is called only when every lookup succeeds. The first missing view ends the
 * search and raises a NullPointerException whose message carries that view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorbetor.mobile.R;

public final class LanguageSelectionBinding {
  /**
   * Kept private and exposed through getRoot(). It is the inflated view itself, not a looked-up
   * child.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnEnglish;

  @NonNull
  public final Button btnGuest;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final Button btnSinhala;

  @NonNull
  public final Button btnTamil;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final LinearLayout lytBottom;

  /**
   * Found by R.id.lytBtn, so the ID and field names differ, and a missing view is reported as
   * lytBtn.
   */
  @NonNull
  public final LinearLayout lytButtons;

  /**
   * Found by R.id.lytLang, so a missing view is reported under that ID, not under this field name.
   */
  @NonNull
  public final LinearLayout lytLanguage;

  @NonNull
  public final RelativeLayout lytViewPager;

  @NonNull
  public final Spinner spnLanguage;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTnC;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Takes the root first and then the seventeen views in the order bind() finds them. All are
   * NonNull because bind() calls this constructor only after every lookup succeeds.
   */
  private LanguageSelectionBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnEnglish, @NonNull Button btnGuest, @NonNull Button btnLogin,
      @NonNull Button btnRegister, @NonNull Button btnSinhala, @NonNull Button btnTamil,
      @NonNull TabLayout indicator, @NonNull LinearLayout lytBottom,
      @NonNull LinearLayout lytButtons, @NonNull LinearLayout lytLanguage,
      @NonNull RelativeLayout lytViewPager, @NonNull Spinner spnLanguage,
      @NonNull LinearLayout topBar, @NonNull TextView tvLanguage, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvTnC, @NonNull ViewPager viewPager) {
    this.rootLayout = rootLayout;
    this.btnEnglish = btnEnglish;
    this.btnGuest = btnGuest;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.btnSinhala = btnSinhala;
    this.btnTamil = btnTamil;
    this.indicator = indicator;
    this.lytBottom = lytBottom;
    this.lytButtons = lytButtons;
    this.lytLanguage = lytLanguage;
    this.lytViewPager = lytViewPager;
    this.spnLanguage = spnLanguage;
    this.topBar = topBar;
    this.tvLanguage = tvLanguage;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTnC = tvTnC;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no parent-derived layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false because inflating with attach true would return the parent, not the
    // layout root that bind() needs; the parent still supplies layout parameters. addView below
    // attaches when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.act_initate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out leaves id on the first
    // missing view. For example, if only spnLanguage is absent, the eleven lookups before it
    // succeed, id is R.id.spnLanguage, and the later lookups never run.
    missingId: {
      id = R.id.btnEnglish;
      Button btnEnglish = ViewBindings.findChildViewById(rootView, id);
      if (btnEnglish == null) {
        break missingId;
      }

      id = R.id.btnGuest;
      Button btnGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnGuest == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSinhala;
      Button btnSinhala = ViewBindings.findChildViewById(rootView, id);
      if (btnSinhala == null) {
        break missingId;
      }

      id = R.id.btnTamil;
      Button btnTamil = ViewBindings.findChildViewById(rootView, id);
      if (btnTamil == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The generic lookup result is cast to the declared local type, here TabLayout. A view with
      // this ID but of another type therefore fails with ClassCastException instead of reaching
      // the null check.
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.lytBottom;
      LinearLayout lytBottom = ViewBindings.findChildViewById(rootView, id);
      if (lytBottom == null) {
        break missingId;
      }

      id = R.id.lytBtn;
      LinearLayout lytButtons = ViewBindings.findChildViewById(rootView, id);
      if (lytButtons == null) {
        break missingId;
      }

      id = R.id.lytLang;
      LinearLayout lytLanguage = ViewBindings.findChildViewById(rootView, id);
      if (lytLanguage == null) {
        break missingId;
      }

      id = R.id.lytViewPager;
      RelativeLayout lytViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lytViewPager == null) {
        break missingId;
      }

      id = R.id.spnLanguage;
      Spinner spnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spnLanguage == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvTnC;
      TextView tvTnC = ViewBindings.findChildViewById(rootView, id);
      if (tvTnC == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException at this
      // cast.
      return new LanguageSelectionBinding((ConstraintLayout) rootView, btnEnglish, btnGuest,
          btnLogin, btnRegister, btnSinhala, btnTamil, indicator, lytBottom, lytButtons,
          lytLanguage, lytViewPager, spnLanguage, topBar, tvLanguage, tvPrivacyPolicy, tvTnC,
          viewPager);
    }
    // getResourceName gives the package:id/entry form. In the spnLanguage case above, the message
    // ends in :id/spnLanguage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
