/*
 * Inflates the frag_ekyc_liveness_detection layout into a RelativeLayout root. It binds the
 * take-selfie, retake-selfie and continue buttons, the RoundedImageView selfie preview, and the
 * guide, title and layout views around them. The single inflate overload creates the tree and
 * delegates to bind, which can also be used on a view inflated elsewhere. bind resolves each
 * required id in order and returns a fully populated binding, or throws a NullPointerException
 * naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.RoundedImageView;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for FragmentEkycLivenessDetection.
 */
public final class FragmentEkycLivenessDetectionBinding {
  private final RelativeLayout rootView;

  public final LinearLayout bottom;

  /**
   * Resolved from btnReTakeSelfie; typed as a LinearLayout, not a Button, as is btnTakeSelfie
   * below.
   */
  public final LinearLayout btnReTakeSelfie;

  public final LinearLayout btnTakeSelfie;

  /**
   * Resolved from btncontinueToNext with a lower-case c, the spelling any missing-view error
   * shows.
   */
  public final RelativeLayout btnContinueToNext;

  public final TextView description;

  public final LinearLayout ekycGuides;

  public final RelativeLayout ekycIcon;

  /**
   * Resolved from imageViewSelfiePreview; the found view must be a RoundedImageView, or the
   * assignment in bind throws ClassCastException.
   */
  public final RoundedImageView selfiePreview;

  /**
   * Resolved from lytEkycHome.
   */
  public final LinearLayout ekycHomeLayout;

  public final LinearLayout identificationSubView;

  /**
   * Resolved from lytImages as a RelativeLayout, while the identification binding takes the same
   * id as a LinearLayout.
   */
  public final RelativeLayout imagesLayout;

  public final RelativeLayout subBottom;

  public final RelativeLayout subTop;

  public final TextView scanText;

  public final TextView title;

  /**
   * Private; only bind calls it, with every argument already checked non-null.
   */
  private FragmentEkycLivenessDetectionBinding(RelativeLayout rootView,
      LinearLayout bottom, LinearLayout btnReTakeSelfie,
      LinearLayout btnTakeSelfie, RelativeLayout btnContinueToNext,
      TextView description, LinearLayout ekycGuides,
      RelativeLayout ekycIcon, RoundedImageView selfiePreview,
      LinearLayout ekycHomeLayout, LinearLayout identificationSubView,
      RelativeLayout imagesLayout, RelativeLayout subBottom,
      RelativeLayout subTop, TextView scanText, TextView title) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnReTakeSelfie = btnReTakeSelfie;
    this.btnTakeSelfie = btnTakeSelfie;
    this.btnContinueToNext = btnContinueToNext;
    this.description = description;
    this.ekycGuides = ekycGuides;
    this.ekycIcon = ekycIcon;
    this.selfiePreview = selfiePreview;
    this.ekycHomeLayout = ekycHomeLayout;
    this.identificationSubView = identificationSubView;
    this.imagesLayout = imagesLayout;
    this.subBottom = subBottom;
    this.subTop = subTop;
    this.scanText = scanText;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentEkycLivenessDetectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches by hand; parent must be non-null when
    // attachToParent is true, and passing null and false gives a detached view.
    View root = inflater.inflate(R.layout.frag_ekyc_liveness_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentEkycLivenessDetectionBinding bind(View rootView) {
    int id;
    // A null lookup breaks out with id holding that lookup's id, so only the first missing view in
    // this order is reported and the remaining lookups are skipped.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnReTakeSelfie;
      LinearLayout btnReTakeSelfie = ViewBindings.findChildViewById(rootView, id);
      if (btnReTakeSelfie == null) {
        break missingId;
      }

      id = R.id.btnTakeSelfie;
      LinearLayout btnTakeSelfie = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeSelfie == null) {
        break missingId;
      }

      id = R.id.btncontinueToNext;
      RelativeLayout btnContinueToNext = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueToNext == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.ekyc_guides;
      LinearLayout ekycGuides = ViewBindings.findChildViewById(rootView, id);
      if (ekycGuides == null) {
        break missingId;
      }

      id = R.id.ekyc_icon;
      RelativeLayout ekycIcon = ViewBindings.findChildViewById(rootView, id);
      if (ekycIcon == null) {
        break missingId;
      }

      id = R.id.imageViewSelfiePreview;
      RoundedImageView selfiePreview = ViewBindings.findChildViewById(rootView, id);
      if (selfiePreview == null) {
        break missingId;
      }

      id = R.id.lytEkycHome;
      LinearLayout ekycHomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (ekycHomeLayout == null) {
        break missingId;
      }

      id = R.id.lytIdentificationSubView;
      LinearLayout identificationSubView = ViewBindings.findChildViewById(rootView, id);
      if (identificationSubView == null) {
        break missingId;
      }

      id = R.id.lytImages;
      RelativeLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.subBottom;
      RelativeLayout subBottom = ViewBindings.findChildViewById(rootView, id);
      if (subBottom == null) {
        break missingId;
      }

      id = R.id.subTop;
      RelativeLayout subTop = ViewBindings.findChildViewById(rootView, id);
      if (subTop == null) {
        break missingId;
      }

      id = R.id.textViewScan;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All fifteen lookups succeeded; the root cast throws ClassCastException if the layout's
      // root is not a RelativeLayout.
      return new FragmentEkycLivenessDetectionBinding((RelativeLayout) rootView, bottom,
          btnReTakeSelfie, btnTakeSelfie, btnContinueToNext, description, ekycGuides, ekycIcon,
          selfiePreview, ekycHomeLayout, identificationSubView, imagesLayout, subBottom, subTop,
          scanText, title);
    }
    // Builds the message from the resource name of the failing id; e.g. a missing continue button
    // is reported as btncontinueToNext, not btnContinueToNext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
