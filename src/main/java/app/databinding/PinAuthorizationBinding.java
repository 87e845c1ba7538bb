/*
 * Holds typed references to the views of R.layout.act_pin_authorization: ten digit keys, backspace
 * and fingerprint buttons, four PIN indicator images, the layouts around them and two text views.
 * inflate loads the layout and passes its root to bind, and bind can also wrap a tree that was
 * inflated elsewhere. bind resolves each child by id in a fixed order and creates an instance only
 * when every view is found, so every public field is non-null after construction. getRoot hands
 * back the top RelativeLayout for use as the screen's content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class PinAuthorizationBinding {
  /**
   * The inflated root. bind casts it to RelativeLayout, so a layout whose root has another type
   * fails with ClassCastException.
   */
  private final RelativeLayout rootView;

  /**
   * numpad0 through numpad9 are TextViews resolved from R.id.btn0 through R.id.btn9, and each
   * field's digit matches its id's digit, so numpad7 comes from R.id.btn7.
   */
  public final TextView numpad0;

  public final TextView numpad1;

  public final TextView numpad2;

  public final TextView numpad3;

  public final TextView numpad4;

  public final TextView numpad5;

  public final TextView numpad6;

  public final TextView numpad7;

  public final TextView numpad8;

  public final TextView numpad9;

  /**
   * Resolved from R.id.btnBackspace, as fingerprintButton below is from R.id.btnFingerprint.
   */
  public final ImageView backspaceButton;

  public final ImageView fingerprintButton;

  /**
   * The four layout fields come from lyt ids: faceLayout from R.id.lytFace, fingerPrintLayout from
   * R.id.lytFingerPrint, numPadLayout from R.id.lytNumPad and pinLayout from R.id.lytPin.
   */
  public final LinearLayout faceLayout;

  public final RelativeLayout fingerPrintLayout;

  public final LinearLayout numPadLayout;

  public final LinearLayout pinLayout;

  /**
   * pinIndicator1 through pinIndicator4 are resolved from R.id.pin1 through R.id.pin4; the binding
   * holds exactly four indicator images.
   */
  public final ImageView pinIndicator1;

  public final ImageView pinIndicator2;

  public final ImageView pinIndicator3;

  public final ImageView pinIndicator4;

  /**
   * Resolved from R.id.pin_info, and pinTitle from R.id.pin_title.
   */
  public final TextView pinInfo;

  public final TextView pinTitle;

  /**
   * Private, so only bind creates instances, and it does so after every argument has been found.
   */
  private PinAuthorizationBinding(RelativeLayout rootView, TextView numpad0,
      TextView numpad1, TextView numpad2, TextView numpad3,
      TextView numpad4, TextView numpad5, TextView numpad6,
      TextView numpad7, TextView numpad8, TextView numpad9,
      ImageView backspaceButton, ImageView fingerprintButton,
      LinearLayout faceLayout, RelativeLayout fingerPrintLayout,
      LinearLayout numPadLayout, LinearLayout pinLayout,
      ImageView pinIndicator1, ImageView pinIndicator2,
      ImageView pinIndicator3, ImageView pinIndicator4, TextView pinInfo,
      TextView pinTitle) {
    this.rootView = rootView;
    this.numpad0 = numpad0;
    this.numpad1 = numpad1;
    this.numpad2 = numpad2;
    this.numpad3 = numpad3;
    this.numpad4 = numpad4;
    this.numpad5 = numpad5;
    this.numpad6 = numpad6;
    this.numpad7 = numpad7;
    this.numpad8 = numpad8;
    this.numpad9 = numpad9;
    this.backspaceButton = backspaceButton;
    this.fingerprintButton = fingerprintButton;
    this.faceLayout = faceLayout;
    this.fingerPrintLayout = fingerPrintLayout;
    this.numPadLayout = numPadLayout;
    this.pinLayout = pinLayout;
    this.pinIndicator1 = pinIndicator1;
    this.pinIndicator2 = pinIndicator2;
    this.pinIndicator3 = pinIndicator3;
    this.pinIndicator4 = pinIndicator4;
    this.pinInfo = pinInfo;
    this.pinTitle = pinTitle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and never attaches the root.
   */
  public static PinAuthorizationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PinAuthorizationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false lets the parent supply layout params. The
    // inflater then returns the layout's own root rather than parent, which bind needs in order to
    // search the right tree.
    View root = inflater.inflate(R.layout.act_pin_authorization, parent, false);
    if (attachToParent) {
      // Attaching here needs a non-null parent; with attachToParent true and parent null this call
      // fails.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first view that is missing. If R.id.pin3 is absent, btn0 through pin2 have been
   * found, id is R.id.pin3 at the break, pin4, pin_info and pin_title are never searched, and the
   * message names pin3's resource.
   */
  public static PinAuthorizationBinding bind(View rootView) {
    // The id of each lookup is kept so a missing view can be reported by its resource name.
    int id;
    // Every failed check breaks out of this labelled block to the exception after it; the return
    // inside the block is reached only when all 22 lookups have succeeded.
    missingId: {
      id = R.id.btn0;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. A view of another class fails the cast with ClassCastException instead of taking the
      // null path.
      TextView numpad0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad0 == null) {
        break missingId;
      }

      id = R.id.btn1;
      TextView numpad1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView numpad2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView numpad3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      TextView numpad4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      TextView numpad5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      TextView numpad6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      TextView numpad7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      TextView numpad8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      TextView numpad9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numpad9 == null) {
        break missingId;
      }

      id = R.id.btnBackspace;
      ImageView backspaceButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.btnFingerprint;
      ImageView fingerprintButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fingerprintButton == null) {
        break missingId;
      }

      id = R.id.lytFace;
      LinearLayout faceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (faceLayout == null) {
        break missingId;
      }

      id = R.id.lytFingerPrint;
      RelativeLayout fingerPrintLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fingerPrintLayout == null) {
        break missingId;
      }

      id = R.id.lytNumPad;
      LinearLayout numPadLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (numPadLayout == null) {
        break missingId;
      }

      id = R.id.lytPin;
      LinearLayout pinLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.pin1;
      ImageView pinIndicator1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIndicator1 == null) {
        break missingId;
      }

      id = R.id.pin2;
      ImageView pinIndicator2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIndicator2 == null) {
        break missingId;
      }

      id = R.id.pin3;
      ImageView pinIndicator3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIndicator3 == null) {
        break missingId;
      }

      id = R.id.pin4;
      ImageView pinIndicator4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIndicator4 == null) {
        break missingId;
      }

      id = R.id.pin_info;
      TextView pinInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pinInfo == null) {
        break missingId;
      }

      id = R.id.pin_title;
      TextView pinTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pinTitle == null) {
        break missingId;
      }

      // The constructor takes its arguments in the same order the fields are declared, and the
      // root cast cannot fail here because the same cast would fail first.
      return new PinAuthorizationBinding((RelativeLayout) rootView, numpad0, numpad1, numpad2,
          numpad3, numpad4, numpad5, numpad6, numpad7, numpad8, numpad9, backspaceButton,
          fingerprintButton, faceLayout, fingerPrintLayout, numPadLayout, pinLayout, pinIndicator1,
          pinIndicator2, pinIndicator3, pinIndicator4, pinInfo, pinTitle);
    }
    // getResourceName gives the package:type/entry name of the last id tried, and it throws
    // Resources.NotFoundException for an id these resources don't know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps a partly resolved binding from ever reaching a
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
