/*
 * Holds typed references to every view of the act_ekyc_identification layout so callers reach them
 * without repeated lookups. The inflate overloads build the view tree and hand its root to bind.
 * bind looks up each required child by id, in field order, and builds an instance only when every
 * lookup succeeds. If any view is absent it throws with that view's resource name. An instance
 * only keeps references after construction; it does no further work.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, through the private constructor, so every public field of an
 * existing instance is non-null and typed as the lookup cast it.
 */
public final class ActEkycIdentificationBinding {
  /**
   * Root of the bound tree, the same object that is stored in subRoot and returned by getRoot.
   */
  private final RelativeLayout rootView;

  public final LinearLayout bottom;

  public final ImageView btnBack;

  public final RelativeLayout btnCancel;

  /**
   * Filled from the view with id btn_next, so search the layout for that id, not for btnNext.
   */
  public final LinearLayout btnNext;

  public final Button btnSubmit;

  public final TextView description;

  public final LinearLayout ekycGuides;

  public final RelativeLayout ekycIcon;

  public final LinearLayout header;

  public final RelativeLayout imageViewFrontSide;

  public final RelativeLayout imageViewRearSide;

  public final ImageView ivBack;

  public final ImageView ivFront;

  public final RelativeLayout lytBack;

  public final LinearLayout lytDocType;

  public final LinearLayout lytEkycIdentification;

  public final RelativeLayout lytFront;

  /**
   * Not a separate child view: bind stores the root itself here, so subRoot == getRoot() always
   * holds.
   */
  public final RelativeLayout subRoot;

  public final LinearLayout lytIdentificationSubView;

  public final LinearLayout lytImages;

  public final Spinner spnDocType;

  public final RelativeLayout subBottom;

  public final RelativeLayout subTop;

  public final TextView textViewScan;

  public final TextView title;

  public final TextView tvFrontChange;

  public final TextView tvFrontSide;

  public final TextView tvRearChange;

  public final TextView tvRearSide;

  /**
   * Only assigns the references in argument order; the long positional list must match the call in
   * bind exactly, since several neighbouring parameters share a type and a swap would still
   * compile.
   */
  private ActEkycIdentificationBinding(RelativeLayout rootView,
      LinearLayout bottom, ImageView btnBack,
      RelativeLayout btnCancel, LinearLayout btnNext, Button btnSubmit,
      TextView description, LinearLayout ekycGuides,
      RelativeLayout ekycIcon, LinearLayout header,
      RelativeLayout imageViewFrontSide, RelativeLayout imageViewRearSide,
      ImageView ivBack, ImageView ivFront, RelativeLayout lytBack,
      LinearLayout lytDocType, LinearLayout lytEkycIdentification,
      RelativeLayout lytFront, RelativeLayout subRoot,
      LinearLayout lytIdentificationSubView, LinearLayout lytImages,
      Spinner spnDocType, RelativeLayout subBottom,
      RelativeLayout subTop, TextView textViewScan, TextView title,
      TextView tvFrontChange, TextView tvFrontSide,
      TextView tvRearChange, TextView tvRearSide) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnNext = btnNext;
    this.btnSubmit = btnSubmit;
    this.description = description;
    this.ekycGuides = ekycGuides;
    this.ekycIcon = ekycIcon;
    this.header = header;
    this.imageViewFrontSide = imageViewFrontSide;
    this.imageViewRearSide = imageViewRearSide;
    this.ivBack = ivBack;
    this.ivFront = ivFront;
    this.lytBack = lytBack;
    this.lytDocType = lytDocType;
    this.lytEkycIdentification = lytEkycIdentification;
    this.lytFront = lytFront;
    this.subRoot = subRoot;
    this.lytIdentificationSubView = lytIdentificationSubView;
    this.lytImages = lytImages;
    this.spnDocType = spnDocType;
    this.subBottom = subBottom;
    this.subTop = subTop;
    this.textViewScan = textViewScan;
    this.title = title;
    this.tvFrontChange = tvFrontChange;
    this.tvFrontSide = tvFrontSide;
    this.tvRearChange = tvRearChange;
    this.tvRearSide = tvRearSide;
  }

  /**
   * Returns the view that was passed to bind, already cast to RelativeLayout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no LayoutParams from a parent and nothing is
   * attached; the caller must add getRoot() to a container itself.
   */
  public static ActEkycIdentificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater with attachToRoot false, so its LayoutParams are
   * applied while the attaching is done by this method. parent must be non-null whenever
   * attachToParent is true, because addView is called on it.
   */
  public static ActEkycIdentificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_ekyc_identification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if bind throws for a missing view, the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, not only on one from inflate. The root
   * must be a RelativeLayout, otherwise the cast for subRoot throws ClassCastException after the
   * lookups before it have run.
   */
  public static ActEkycIdentificationBinding bind(View rootView) {
    // On the first missing child view the block is left and its id is reported.
    int id;
    // A labelled block stands in for repeated throw code. Each failed lookup breaks out, skipping
    // the return, and id still holds the id that was being sought when control reaches the throw
    // below.
    missingId: {
      id = R.id.bottom;
      // A view found under this id but of another class fails this cast with ClassCastException,
      // not with the missing-view exception.
      LinearLayout bottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      RelativeLayout btnCancel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Lookups follow field order, so only the first absent view is reported. If btnBack and
      // title were both missing, the message would name btnBack.
      id = R.id.btn_next;
      LinearLayout btnNext = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.ekyc_guides;
      LinearLayout ekycGuides = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ekycGuides == null) {
        break missingId;
      }

      id = R.id.ekyc_icon;
      RelativeLayout ekycIcon = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (ekycIcon == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageViewFrontSide;
      RelativeLayout imageViewFrontSide = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageViewFrontSide == null) {
        break missingId;
      }

      id = R.id.imageViewRearSide;
      RelativeLayout imageViewRearSide = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageViewRearSide == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFront;
      ImageView ivFront = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFront == null) {
        break missingId;
      }

      id = R.id.lytBack;
      RelativeLayout lytBack = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytBack == null) {
        break missingId;
      }

      id = R.id.lytDocType;
      LinearLayout lytDocType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytDocType == null) {
        break missingId;
      }

      id = R.id.lytEkycIdentification;
      LinearLayout lytEkycIdentification = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytEkycIdentification == null) {
        break missingId;
      }

      id = R.id.lytFront;
      RelativeLayout lytFront = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytFront == null) {
        break missingId;
      }

      // Taken from the argument, not looked up, so it needs no null check. Its position between
      // lytFront and lytIdentificationSubView matches the field and constructor order.
      RelativeLayout subRoot = (RelativeLayout) rootView;

      id = R.id.lytIdentificationSubView;
      LinearLayout lytIdentificationSubView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytIdentificationSubView == null) {
        break missingId;
      }

      id = R.id.lytImages;
      LinearLayout lytImages = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytImages == null) {
        break missingId;
      }

      id = R.id.spnDocType;
      Spinner spnDocType = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spnDocType == null) {
        break missingId;
      }

      id = R.id.subBottom;
      RelativeLayout subBottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subBottom == null) {
        break missingId;
      }

      id = R.id.subTop;
      RelativeLayout subTop = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (subTop == null) {
        break missingId;
      }

      id = R.id.textViewScan;
      TextView textViewScan = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewScan == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvFrontChange;
      TextView tvFrontChange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFrontChange == null) {
        break missingId;
      }

      id = R.id.tvFrontSide;
      TextView tvFrontSide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFrontSide == null) {
        break missingId;
      }

      id = R.id.tvRearChange;
      TextView tvRearChange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRearChange == null) {
        break missingId;
      }

      id = R.id.tvRearSide;
      TextView tvRearSide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRearSide == null) {
        break missingId;
      }

      // Reached only when all lookups found a view; the root is cast again here for the rootView
      // field.
      return new ActEkycIdentificationBinding((RelativeLayout) rootView, bottom, btnBack,
          btnCancel, btnNext, btnSubmit, description, ekycGuides, ekycIcon, header,
          imageViewFrontSide, imageViewRearSide, ivBack, ivFront, lytBack, lytDocType,
          lytEkycIdentification, lytFront, subRoot, lytIdentificationSubView, lytImages, spnDocType,
          subBottom, subTop, textViewScan, title, tvFrontChange, tvFrontSide, tvRearChange,
          tvRearSide);
    }
    // getResourceName gives the package:type/entry form, for example the package name followed by
    // ":id/btnBack". It throws Resources.NotFoundException if the id is not a resource of this
    // package.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException naming the missing id, so callers cannot tell it apart
    // from other NPEs by type alone, only by the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
