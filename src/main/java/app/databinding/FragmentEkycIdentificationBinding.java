/*
 * Inflates the frag_ekyc_identification layout into a FrameLayout root and binds the document-type
 * spinner, the front and rear image views, their change and side captions, and the layouts and
 * buttons around them. Only the three-argument inflate exists here, so callers always pass a
 * parent argument and an attach flag. It creates the tree and hands it to bind. bind resolves each
 * required id beneath the root in a fixed order, and either returns a binding with every field
 * non-null or throws at the first id it cannot find. Several field names differ from their ids, so
 * the error message gives the layout id, not the field name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for FragmentEkycIdentification.
 */
public final class FragmentEkycIdentificationBinding {
  /**
   * The root as received by bind, cast to FrameLayout; returned by getRoot.
   */
  private final FrameLayout rootView;

  public final LinearLayout bottom;

  public final RelativeLayout btnCancel;

  /**
   * Resolved from id btn_next, so if it is missing the error shows that name.
   */
  public final LinearLayout btnNext;

  public final Button btnSubmit;

  public final TextView description;

  public final LinearLayout ekycGuides;

  public final RelativeLayout ekycIcon;

  /**
   * Resolved from imageViewFrontSide, and typed as a RelativeLayout despite the id name.
   */
  public final RelativeLayout frontSideImage;

  /**
   * Resolved from imageViewRearSide; also a RelativeLayout.
   */
  public final RelativeLayout rearSideImage;

  /**
   * Resolved from ivBack and typed as a TextView, so the view with that id must be a TextView, or
   * the assignment in bind throws ClassCastException.
   */
  public final TextView backIcon;

  /**
   * Resolved from ivBackImg; this is the ImageView, separate from backIcon.
   */
  public final ImageView backImage;

  /**
   * Resolved from ivFront.
   */
  public final ImageView frontImage;

  /**
   * Resolved from lytBack.
   */
  public final RelativeLayout backLayout;

  public final LinearLayout docTypeLayout;

  public final LinearLayout ekycIdentificationLayout;

  public final RelativeLayout frontLayout;

  public final LinearLayout identificationSubView;

  public final LinearLayout imagesLayout;

  /**
   * Resolved from spnDocType.
   */
  public final Spinner docTypeSpinner;

  public final RelativeLayout subBottom;

  public final RelativeLayout subTop;

  /**
   * Resolved from textViewScan.
   */
  public final TextView scanText;

  public final TextView title;

  /**
   * Resolved from tvFrontChange; the other three caption fields below follow the same tv-prefixed
   * ids.
   */
  public final TextView frontChangeText;

  public final TextView frontSideText;

  public final TextView rearChangeText;

  public final TextView rearSideText;

  /**
   * Private; bind passes every argument non-null and in exactly this order. Many adjacent
   * parameters share a type, so swapping two arguments would still compile while binding the wrong
   * views.
   */
  private FragmentEkycIdentificationBinding(FrameLayout rootView,
      LinearLayout bottom, RelativeLayout btnCancel,
      LinearLayout btnNext, Button btnSubmit, TextView description,
      LinearLayout ekycGuides, RelativeLayout ekycIcon,
      RelativeLayout frontSideImage, RelativeLayout rearSideImage,
      TextView backIcon, ImageView backImage, ImageView frontImage,
      RelativeLayout backLayout, LinearLayout docTypeLayout,
      LinearLayout ekycIdentificationLayout, RelativeLayout frontLayout,
      LinearLayout identificationSubView, LinearLayout imagesLayout,
      Spinner docTypeSpinner, RelativeLayout subBottom,
      RelativeLayout subTop, TextView scanText, TextView title,
      TextView frontChangeText, TextView frontSideText,
      TextView rearChangeText, TextView rearSideText) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.btnSubmit = btnSubmit;
    this.description = description;
    this.ekycGuides = ekycGuides;
    this.ekycIcon = ekycIcon;
    this.frontSideImage = frontSideImage;
    this.rearSideImage = rearSideImage;
    this.backIcon = backIcon;
    this.backImage = backImage;
    this.frontImage = frontImage;
    this.backLayout = backLayout;
    this.docTypeLayout = docTypeLayout;
    this.ekycIdentificationLayout = ekycIdentificationLayout;
    this.frontLayout = frontLayout;
    this.identificationSubView = identificationSubView;
    this.imagesLayout = imagesLayout;
    this.docTypeSpinner = docTypeSpinner;
    this.subBottom = subBottom;
    this.subTop = subTop;
    this.scanText = scanText;
    this.title = title;
    this.frontChangeText = frontChangeText;
    this.frontSideText = frontSideText;
    this.rearChangeText = rearChangeText;
    this.rearSideText = rearSideText;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Does not inflate anything; it accepts any view whose tree contains all the required ids, so it
   * can bind a view created elsewhere.
   */
  public static FragmentEkycIdentificationBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id left at the failing id; e.g. if ivBack
    // is absent, the later lookups never run and the message names ivBack.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      RelativeLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_next;
      LinearLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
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

      // From here on, field and id names diverge (imageViewFrontSide to frontSideImage, ivBack to
      // backIcon, lytBack to backLayout, spnDocType to docTypeSpinner and so on), so match error
      // messages to fields through these lines.
      id = R.id.imageViewFrontSide;
      RelativeLayout frontSideImage = ViewBindings.findChildViewById(rootView, id);
      if (frontSideImage == null) {
        break missingId;
      }

      id = R.id.imageViewRearSide;
      RelativeLayout rearSideImage = ViewBindings.findChildViewById(rootView, id);
      if (rearSideImage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      TextView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivBackImg;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.ivFront;
      ImageView frontImage = ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

      id = R.id.lytBack;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.lytDocType;
      LinearLayout docTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (docTypeLayout == null) {
        break missingId;
      }

      id = R.id.lytEkycIdentification;
      LinearLayout ekycIdentificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (ekycIdentificationLayout == null) {
        break missingId;
      }

      id = R.id.lytFront;
      RelativeLayout frontLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.lytIdentificationSubView;
      LinearLayout identificationSubView = ViewBindings.findChildViewById(rootView, id);
      if (identificationSubView == null) {
        break missingId;
      }

      id = R.id.lytImages;
      LinearLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.spnDocType;
      Spinner docTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (docTypeSpinner == null) {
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

      id = R.id.tvFrontChange;
      TextView frontChangeText = ViewBindings.findChildViewById(rootView, id);
      if (frontChangeText == null) {
        break missingId;
      }

      id = R.id.tvFrontSide;
      TextView frontSideText = ViewBindings.findChildViewById(rootView, id);
      if (frontSideText == null) {
        break missingId;
      }

      id = R.id.tvRearChange;
      TextView rearChangeText = ViewBindings.findChildViewById(rootView, id);
      if (rearChangeText == null) {
        break missingId;
      }

      id = R.id.tvRearSide;
      TextView rearSideText = ViewBindings.findChildViewById(rootView, id);
      if (rearSideText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout; this runs only after
      // every lookup has succeeded.
      return new FragmentEkycIdentificationBinding((FrameLayout) rootView, bottom, btnCancel,
          btnNext, btnSubmit, description, ekycGuides, ekycIcon, frontSideImage, rearSideImage,
          backIcon, backImage, frontImage, backLayout, docTypeLayout, ekycIdentificationLayout,
          frontLayout, identificationSubView, imagesLayout, docTypeSpinner, subBottom, subTop,
          scanText, title, frontChangeText, frontSideText, rearChangeText, rearSideText);
    }
    // Converts the numeric id from the failed lookup into its resource name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentEkycIdentificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and attaching is done by hand; if attachToParent is true,
    // parent must be non-null for addView. With no single-argument overload, a detached inflation
    // means passing null and false.
    View root = inflater.inflate(R.layout.frag_ekyc_identification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
