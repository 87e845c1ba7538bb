/*
 * Declares the data-binding type for the gifts activity layout, exposing its toolbar, content
 * ConstraintLayout, fragment container and bottom navigation view as public final fields. A
 * subclass passes those views to the protected constructor. Callers obtain an instance through the
 * static inflate methods, which go to ViewDataBinding.inflateInternal with no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;

public abstract class ActivityGiftsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The container that holds fragment content inside contentLayout's screen area.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final AppToolBar toolbar;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * The views come after _localFieldCount in the order toolbar, contentLayout, fragmentContainer
   * and bottomNav, which differs from the order of the fields. A subclass must follow this
   * parameter order.
   */
  protected ActivityGiftsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppToolBar toolbar, ConstraintLayout contentLayout, FrameLayout fragmentContainer,
      BottomNavigationView bottomNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.fragmentContainer = fragmentContainer;
    this.bottomNav = bottomNav;
  }

  @NonNull
  public static ActivityGiftsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent from DataBindingUtil, which can be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates R.layout.activity_gifts unattached, with a null parent, so the root gets no parent
    // layout params.
    return ViewDataBinding.<ActivityGiftsBinding>inflateInternal(inflater, R.layout.activity_gifts, null, false, component);
  }
}
