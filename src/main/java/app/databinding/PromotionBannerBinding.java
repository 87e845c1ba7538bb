/*
 * View binding for the act_home_promotion_large_banner layout. It keeps a RoundRectCornerImageView
 * banner, a close icon, two RelativeLayout containers, a text view and the root LinearLayout as
 * public final fields. inflate() builds the tree and hands the root to bind(), which looks the
 * children up by ID in order. bind() builds the object only if all are found; otherwise it throws
 * with the missing ID. The root is held twice, as rootView and as lytContent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.RoundRectCornerImageView;

public final class PromotionBannerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundRectCornerImageView bannerImage;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final RelativeLayout bannerContainer;

  @NonNull
  public final RelativeLayout showMoreButton;

  @NonNull
  public final TextView showMoreText;

  private PromotionBannerBinding(@NonNull LinearLayout rootView,
      @NonNull RoundRectCornerImageView bannerImage, @NonNull ImageView closeIcon,
      @NonNull LinearLayout lytContent, @NonNull RelativeLayout bannerContainer,
      @NonNull RelativeLayout showMoreButton, @NonNull TextView showMoreText) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.closeIcon = closeIcon;
    this.lytContent = lytContent;
    this.bannerContainer = bannerContainer;
    this.showMoreButton = showMoreButton;
    this.showMoreText = showMoreText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false because inflating with attach true returns the parent rather than the layout
    // root. addView attaches afterwards when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.act_home_promotion_large_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break leaves id on the first missing view. For
    // example, if ivClose is absent, id is R.id.ivClose and no later lookup runs.
    missingId: {
      id = R.id.ivBanner;
      RoundRectCornerImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // lytContent is the root view itself, taken by cast with no lookup and no change to id, so
      // getRoot() and lytContent return the same object. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.rlBanner;
      RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.rlBtnShowMore;
      RelativeLayout showMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      id = R.id.txtButtonSeeMore;
      TextView showMoreText = ViewBindings.findChildViewById(rootView, id);
      if (showMoreText == null) {
        break missingId;
      }

      return new PromotionBannerBinding((LinearLayout) rootView, bannerImage, closeIcon, lytContent,
          bannerContainer, showMoreButton, showMoreText);
    }
    // getResourceName returns the package:id/entry form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
