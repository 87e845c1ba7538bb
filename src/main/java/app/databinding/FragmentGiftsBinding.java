/*
 * Declares the data-binding base for fragment_gifts, with two RecyclerViews, three CustomTextViews
 * and a plain divider View, all final and set through the constructor a subclass calls. inflate
 * routes through ViewDataBinding.inflateInternal, which inflates the layout and returns the
 * concrete binding registered for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class FragmentGiftsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView giftList;

  @NonNull
  public final RecyclerView occasionList;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final CustomTextView welcomeText;

  @NonNull
  public final View divider;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable fields this
   * binding tracks.
   */
  protected FragmentGiftsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView giftList, RecyclerView occasionList, CustomTextView subtitle,
      CustomTextView nameText, CustomTextView welcomeText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftList = giftList;
    this.occasionList = occasionList;
    this.subtitle = subtitle;
    this.nameText = nameText;
    this.welcomeText = welcomeText;
    this.divider = divider;
  }

  @NonNull
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, passing the app-wide default component from
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGiftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal casts the binding it creates to this type, so the layout must map to a
    // FragmentGiftsBinding subclass.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_gifts, root, attachToRoot, component);
  }

}
