/*
 * Declares the typed view holder for the send-gift layout on top of the data binding library
 * rather than plain view binding. The class is abstract: it keeps the layout's views as public
 * final fields, and inflate delegates to ViewDataBinding.inflateInternal, whose result is cast to
 * this type. Unlike the view-binding classes beside it, it has no bind method and no lookup of its
 * own, and the root view comes from the superclass's getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.dorbetor.mobile.util.custom.CustomButton;
import com.dorbetor.mobile.util.custom.CustomEditText;
import com.dorbetor.mobile.util.custom.CustomTextView;

/**
 * Extends ViewDataBinding, so the superclass stores the binding component and the root view from
 * the first three constructor arguments.
 */
public abstract class FragmentSendGiftBinding extends ViewDataBinding {
  /**
   * Every field is set once in the constructor and never reassigned. The views group into four
   * CustomEditText inputs, two RecyclerView lists, many labels and several layout containers.
   */
  public final TextView titleText;

  public final ImageView iconImage;

  public final CustomButton sendButton;

  public final CustomEditText nameInput;

  public final CustomEditText phoneInput;

  public final CustomEditText amountInput;

  public final CustomEditText noteInput;

  public final TextView errorText;

  public final LinearLayout contentLayout;

  public final ImageView avatarImage;

  public final ImageView bannerImage;

  public final LinearLayoutCompat optionsLayout;

  public final LinearLayoutCompat detailsLayout;

  public final FrameLayout containerFrame;

  public final LinearLayoutCompat actionsLayout;

  public final RelativeLayout headerLayout;

  public final RelativeLayout bodyLayout;

  public final ConstraintLayout giftLayout;

  public final LinearLayout footerLayout;

  public final RelativeLayout leftPanel;

  public final RelativeLayout rightPanel;

  public final LinearLayout bottomPanel;

  public final TextView labelText;

  public final TextView valueText;

  public final RecyclerView contactList;

  public final RecyclerView giftList;

  public final CustomTextView titleLabel;

  public final CustomTextView subtitleLabel;

  public final CustomTextView priceLabel;

  public final CustomTextView feeLabel;

  public final CustomTextView totalLabel;

  public final CustomTextView messageLabel;

  public final CustomTextView recipientLabel;

  public final CustomTextView senderLabel;

  public final CustomTextView dateLabel;

  public final CustomTextView statusLabel;

  public final TextView hintText;

  public final CustomTextView helperLabel;

  public final CustomTextView counterLabel;

  /**
   * divider and separator are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  public final View divider;

  public final View separator;

  /**
   * Typed to the library's looping pager class, so the layout must declare that class for this
   * view.
   */
  public final LoopingViewPager bannerPager;

  /**
   * Protected, so only subclasses create instances. The view arguments are stored as given with no
   * null checks, unlike the throwing bind of the view-binding classes.
   */
  protected FragmentSendGiftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ImageView iconImage, CustomButton sendButton, CustomEditText nameInput,
      CustomEditText phoneInput, CustomEditText amountInput, CustomEditText noteInput,
      TextView errorText, LinearLayout contentLayout, ImageView avatarImage, ImageView bannerImage,
      LinearLayoutCompat optionsLayout, LinearLayoutCompat detailsLayout,
      FrameLayout containerFrame, LinearLayoutCompat actionsLayout, RelativeLayout headerLayout,
      RelativeLayout bodyLayout, ConstraintLayout giftLayout, LinearLayout footerLayout,
      RelativeLayout leftPanel, RelativeLayout rightPanel, LinearLayout bottomPanel,
      TextView labelText, TextView valueText, RecyclerView contactList, RecyclerView giftList,
      CustomTextView titleLabel, CustomTextView subtitleLabel, CustomTextView priceLabel,
      CustomTextView feeLabel, CustomTextView totalLabel, CustomTextView messageLabel,
      CustomTextView recipientLabel, CustomTextView senderLabel, CustomTextView dateLabel,
      CustomTextView statusLabel, TextView hintText, CustomTextView helperLabel,
      CustomTextView counterLabel, View divider, View separator, LoopingViewPager bannerPager) {
    // Java requires the super call before any field assignment here. _bindingComponent, _root and
    // _localFieldCount are passed to the superclass unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.sendButton = sendButton;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.amountInput = amountInput;
    this.noteInput = noteInput;
    this.errorText = errorText;
    this.contentLayout = contentLayout;
    this.avatarImage = avatarImage;
    this.bannerImage = bannerImage;
    this.optionsLayout = optionsLayout;
    this.detailsLayout = detailsLayout;
    this.containerFrame = containerFrame;
    this.actionsLayout = actionsLayout;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.giftLayout = giftLayout;
    this.footerLayout = footerLayout;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.bottomPanel = bottomPanel;
    this.labelText = labelText;
    this.valueText = valueText;
    this.contactList = contactList;
    this.giftList = giftList;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.priceLabel = priceLabel;
    this.feeLabel = feeLabel;
    this.totalLabel = totalLabel;
    this.messageLabel = messageLabel;
    this.recipientLabel = recipientLabel;
    this.senderLabel = senderLabel;
    this.dateLabel = dateLabel;
    this.statusLabel = statusLabel;
    this.hintText = hintText;
    this.helperLabel = helperLabel;
    this.counterLabel = counterLabel;
    this.divider = divider;
    this.separator = separator;
    this.bannerPager = bannerPager;
  }

  /**
   * Fills the component from DataBindingUtil.getDefaultComponent(), which stays null unless the
   * app has set a default, and then forwards to the four-argument overload.
   */
  public static FragmentSendGiftBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated because it takes the component explicitly. The three-argument overload fills
   * the component in itself.
   */
  @Deprecated
  public static FragmentSendGiftBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal passes attachToRoot on to the inflater itself, unlike the sibling classes,
    // which inflate detached and add the root by hand. The cast throws ClassCastException if the
    // binding created for this layout is not of this type.
    return (FragmentSendGiftBinding) ViewDataBinding.inflateInternal(inflater,
        com.dorbetor.mobile.R.layout.fragment_send_gift, root, attachToRoot, component);
  }
}
