/*
 * Builds typed handles for the guided-walk screen, whose top view is a ConstraintLayout, with nine
 * required children including a ViewPager, a TabLayout and three buttons. Inflating funnels into
 * bind, which resolves the children in a fixed order and fails on the first absent one with a
 * NullPointerException naming it. Unlike the RelativeLayout bindings, this one has no contentRoot
 * field; the root is reached only through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorbetor.mobile.R;

public final class ActGuidedWalkScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGetStartedHome;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final LinearLayout getStartedBtnLine;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final LinearLayout lyt;

  @NonNull
  public final LinearLayout lytBottom;

  @NonNull
  public final LinearLayout twoBtnLine;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Every argument has already been checked by bind, so no field is ever null.
   */
  private ActGuidedWalkScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGetStartedHome, @NonNull Button btnNext, @NonNull Button btnSkip,
      @NonNull LinearLayout getStartedBtnLine, @NonNull TabLayout indicator,
      @NonNull LinearLayout lyt, @NonNull LinearLayout lytBottom, @NonNull LinearLayout twoBtnLine,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnGetStartedHome = btnGetStartedHome;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.getStartedBtnLine = getStartedBtnLine;
    this.indicator = indicator;
    this.lyt = lyt;
    this.lytBottom = lytBottom;
    this.twoBtnLine = twoBtnLine;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGuidedWalkScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, which leaves the root unattached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGuidedWalkScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // which bind needs. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.act_guided_walk_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGuidedWalkScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The id variable always holds the lookup in progress, so a break exits with the id of the
    // child that was absent. For example, a layout without indicator stops after
    // getStartedBtnLine, and the message names R.id.indicator.
    missingId: {
      id = R.id.btnGetStartedHome;
      Button btnGetStartedHome = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStartedHome == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.getStartedBtnLine;
      LinearLayout getStartedBtnLine = ViewBindings.findChildViewById(rootView, id);
      if (getStartedBtnLine == null) {
        break missingId;
      }

      id = R.id.indicator;
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.lyt;
      LinearLayout lyt = ViewBindings.findChildViewById(rootView, id);
      if (lyt == null) {
        break missingId;
      }

      // The resource id is lytbottom in lower case, while the field is lytBottom.
      id = R.id.lytbottom;
      LinearLayout lytBottom = ViewBindings.findChildViewById(rootView, id);
      if (lytBottom == null) {
        break missingId;
      }

      id = R.id.twoBtnLine;
      LinearLayout twoBtnLine = ViewBindings.findChildViewById(rootView, id);
      if (twoBtnLine == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes that the layout's top view is a ConstraintLayout; any other type throws
      // ClassCastException here instead of returning a binding.
      return new ActGuidedWalkScreenBinding((ConstraintLayout) rootView, btnGetStartedHome, btnNext,
          btnSkip, getStartedBtnLine, indicator, lyt, lytBottom, twoBtnLine, viewPager);
    }
    // The numeric id becomes a readable resource name for the message; an id with no resource
    // makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
