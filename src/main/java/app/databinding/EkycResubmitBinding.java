/*
 * Wraps the resubmission screen's layout so callers reach its views through typed fields instead
 * of repeated id lookups. There are two ways in. A caller can inflate, which builds the view tree
 * from the layout resource and can attach it to a parent, or can call bind on a tree that already
 * exists. Both ways end in bind. It resolves every required child by id in a fixed order and
 * passes them all to the private constructor, so an instance is built only when every lookup
 * succeeded. The fields are final and set once, so an instance keeps the views it found at bind
 * time for its whole life.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorbetor.mobile.R;

/**
 * Instances come only from bind, because the constructor is private. No field of a built instance
 * is null, since bind leaves before construction as soon as any lookup fails.
 */
public final class EkycResubmitBinding {
  /**
   * Private and typed as RelativeLayout. bind casts the given root to this type only at
   * construction, so a root of another type throws ClassCastException after all the children were
   * found.
   */
  private final RelativeLayout rootView;

  /**
   * Public fields follow the order of the constructor parameters, which is also the order bind
   * looks them up. Adding a view means adding a field, a parameter, a lookup and a constructor
   * argument in matching places.
   */
  public final LinearLayout bottomLayout;

  public final ImageView backButton;

  public final RelativeLayout cancelLayout;

  public final Button nextButton;

  public final Button submitButton;

  public final TextView descriptionText;

  public final RelativeLayout ekycIconLayout;

  public final LinearLayout headerLayout;

  public final RelativeLayout frontImageLayout;

  public final RelativeLayout rearImageLayout;

  public final ImageView backIcon;

  public final ImageView frontIcon;

  public final ImageView logoIcon;

  /**
   * Typed as the appcompat image view. The cast in bind therefore needs the layout to declare that
   * class, or a subclass of it, for this id; a plain ImageView there would fail the cast.
   */
  public final AppCompatImageView remarkIcon;

  public final RelativeLayout backLayout;

  public final LinearLayout docTypeLayout;

  public final LinearLayout ekycIdentificationLayout;

  public final RelativeLayout frontLayout;

  public final LinearLayout identificationSubLayout;

  public final LinearLayout imagesLayout;

  public final LinearLayout popupLayout;

  /**
   * The only spinner in the layout. The binding just exposes it; filling it with entries is left
   * to the caller.
   */
  public final Spinner docTypeSpinner;

  public final RelativeLayout subBottomLayout;

  public final RelativeLayout subTopLayout;

  public final TextView scanText;

  public final TextView frontChangeText;

  public final TextView frontSideText;

  public final TextView instructionText;

  public final TextView messageText;

  public final TextView rearChangeText;

  public final TextView rearSideText;

  public final TextView statusBarTitleText;

  public final TextView titleText;

  /**
   * Stores the views without checks. bind is the only caller, and it has already rejected every
   * null.
   */
  private EkycResubmitBinding(RelativeLayout rootView, LinearLayout bottomLayout,
      ImageView backButton, RelativeLayout cancelLayout, Button nextButton, Button submitButton,
      TextView descriptionText, RelativeLayout ekycIconLayout, LinearLayout headerLayout,
      RelativeLayout frontImageLayout, RelativeLayout rearImageLayout, ImageView backIcon,
      ImageView frontIcon, ImageView logoIcon, AppCompatImageView remarkIcon,
      RelativeLayout backLayout, LinearLayout docTypeLayout, LinearLayout ekycIdentificationLayout,
      RelativeLayout frontLayout, LinearLayout identificationSubLayout, LinearLayout imagesLayout,
      LinearLayout popupLayout, Spinner docTypeSpinner, RelativeLayout subBottomLayout,
      RelativeLayout subTopLayout, TextView scanText, TextView frontChangeText,
      TextView frontSideText, TextView instructionText, TextView messageText,
      TextView rearChangeText, TextView rearSideText, TextView statusBarTitleText,
      TextView titleText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.backButton = backButton;
    this.cancelLayout = cancelLayout;
    this.nextButton = nextButton;
    this.submitButton = submitButton;
    this.descriptionText = descriptionText;
    this.ekycIconLayout = ekycIconLayout;
    this.headerLayout = headerLayout;
    this.frontImageLayout = frontImageLayout;
    this.rearImageLayout = rearImageLayout;
    this.backIcon = backIcon;
    this.frontIcon = frontIcon;
    this.logoIcon = logoIcon;
    this.remarkIcon = remarkIcon;
    this.backLayout = backLayout;
    this.docTypeLayout = docTypeLayout;
    this.ekycIdentificationLayout = ekycIdentificationLayout;
    this.frontLayout = frontLayout;
    this.identificationSubLayout = identificationSubLayout;
    this.imagesLayout = imagesLayout;
    this.popupLayout = popupLayout;
    this.docTypeSpinner = docTypeSpinner;
    this.subBottomLayout = subBottomLayout;
    this.subTopLayout = subTopLayout;
    this.scanText = scanText;
    this.frontChangeText = frontChangeText;
    this.frontSideText = frontSideText;
    this.instructionText = instructionText;
    this.messageText = messageText;
    this.rearChangeText = rearChangeText;
    this.rearSideText = rearSideText;
    this.statusBarTitleText = statusBarTitleText;
    this.titleText = titleText;
  }

  /**
   * Returns the outermost view of the layout, the one a caller hands to setContentView or adds to
   * a container.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout params from a parent and
   * the caller must place it.
   */
  public static EkycResubmitBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EkycResubmitBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot always false so that the returned view is the inflated layout
    // itself rather than the parent. A parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.act_ekyc_resubmit, parent, false);
    // Attaches by hand only when asked. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so a layout that lacks a required child fails in the
    // same way whichever one was used.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, including one inflated elsewhere. It returns a full
   * binding or throws NullPointerException naming the first absent id.
   */
  public static EkycResubmitBinding bind(View rootView) {
    // Looks up each required child; the first one missing leaves the block with its id.
    int id;
    missingId: {
      // The order matters only for the error message. If both bottom and tvTitle are absent, the
      // message names bottom, because its check runs first.
      id = R.id.bottom;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      RelativeLayout cancelLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.ekyc_icon;
      RelativeLayout ekycIconLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (ekycIconLayout == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // This id is looked up as a RelativeLayout container, not an image view. The cast follows
      // the type declared here, so the layout must use that type for this id.
      id = R.id.imageViewFrontSide;
      RelativeLayout frontImageLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frontImageLayout == null) {
        break missingId;
      }

      id = R.id.imageViewRearSide;
      RelativeLayout rearImageLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rearImageLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivFront;
      ImageView frontIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (frontIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView logoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoIcon == null) {
        break missingId;
      }

      id = R.id.ivRemark;
      // A view that exists with this id but has an incompatible type throws ClassCastException on
      // the cast. Only a missing view takes the break path.
      AppCompatImageView remarkIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (remarkIcon == null) {
        break missingId;
      }

      id = R.id.lytBack;
      RelativeLayout backLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.lytDocType;
      LinearLayout docTypeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (docTypeLayout == null) {
        break missingId;
      }

      id = R.id.lytEkycIdentification;
      LinearLayout ekycIdentificationLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ekycIdentificationLayout == null) {
        break missingId;
      }

      id = R.id.lytFront;
      RelativeLayout frontLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.lytIdentificationSubView;
      LinearLayout identificationSubLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (identificationSubLayout == null) {
        break missingId;
      }

      id = R.id.lytImages;
      LinearLayout imagesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.popup;
      LinearLayout popupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (popupLayout == null) {
        break missingId;
      }

      id = R.id.spnDocType;
      Spinner docTypeSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (docTypeSpinner == null) {
        break missingId;
      }

      id = R.id.subBottom;
      RelativeLayout subBottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subBottomLayout == null) {
        break missingId;
      }

      id = R.id.subTop;
      RelativeLayout subTopLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subTopLayout == null) {
        break missingId;
      }

      id = R.id.textViewScan;
      TextView scanText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.tvFrontChange;
      TextView frontChangeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (frontChangeText == null) {
        break missingId;
      }

      id = R.id.tvFrontSide;
      TextView frontSideText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (frontSideText == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView instructionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvRearChange;
      TextView rearChangeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rearChangeText == null) {
        break missingId;
      }

      id = R.id.tvRearSide;
      TextView rearSideText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rearSideText == null) {
        break missingId;
      }

      id = R.id.tvStatusBarTitle;
      TextView statusBarTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusBarTitleText == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means all the earlier checks passed.
      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all 33 lookups returned a view. The root is cast here, as the last step.
      return new EkycResubmitBinding((RelativeLayout) rootView, bottomLayout, backButton,
          cancelLayout, nextButton, submitButton, descriptionText, ekycIconLayout, headerLayout,
          frontImageLayout, rearImageLayout, backIcon, frontIcon, logoIcon, remarkIcon, backLayout,
          docTypeLayout, ekycIdentificationLayout, frontLayout, identificationSubLayout,
          imagesLayout, popupLayout, docTypeSpinner, subBottomLayout, subTopLayout, scanText,
          frontChangeText, frontSideText, instructionText, messageText, rearChangeText,
          rearSideText, statusBarTitleText, titleText);
    }
    // getResourceName turns the numeric id into its "package:id/entry" form, so a missing btnBack
    // gives a message ending in ":id/btnBack". If the id is unknown to these resources, it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null returned, so callers never receive a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
