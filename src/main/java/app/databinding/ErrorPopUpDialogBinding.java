/*
 * Binds the two-option dialog layout to typed fields in the same way. inflate builds the tree,
 * bind resolves twelve required children by id under the root, and the private constructor stores
 * them with the root in final fields. A missing child stops binding at once with a
 * NullPointerException that carries the resource name, so a returned instance never holds null
 * views. getRoot exposes the root for display.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;

public final class ErrorPopUpDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final RelativeLayout dialogIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout lytBtnTwoOption;

  @NonNull
  public final LinearLayout popupDialog;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup; the same
   * holds for viewOldLine.
   */
  @NonNull
  public final View viewNewLine;

  @NonNull
  public final View viewOldLine;

  private ErrorPopUpDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAction,
      @NonNull Button btnLeft, @NonNull Button btnRight, @NonNull RelativeLayout dialogIcon,
      @NonNull ImageView ivLogo, @NonNull LinearLayout lytBtnTwoOption,
      @NonNull LinearLayout popupDialog, @NonNull TextView tvAction, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle, @NonNull View viewNewLine, @NonNull View viewOldLine) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.dialogIcon = dialogIcon;
    this.ivLogo = ivLogo;
    this.lytBtnTwoOption = lytBtnTwoOption;
    this.popupDialog = popupDialog;
    this.tvAction = tvAction;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewNewLine = viewNewLine;
    this.viewOldLine = viewOldLine;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorPopUpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container; the result is detached and has no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorPopUpDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded here, so inflate always returns the new root rather than
    // parent. The root still receives layout parameters from parent when one is given.
    View root = inflater.inflate(R.layout.act_error_pop_up_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorPopUpDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // The first failure in this sequence wins, and the views after it are not searched.
    missingId: {
      id = R.id.btnAction;
      // findChildViewById returns null instead of throwing when no view under rootView has the id.
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnLeft;
      Button btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.dialogIcon;
      RelativeLayout dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.lytBtnTwoOption;
      LinearLayout lytBtnTwoOption = ViewBindings.findChildViewById(rootView, id);
      if (lytBtnTwoOption == null) {
        break missingId;
      }

      id = R.id.popupDialog;
      LinearLayout popupDialog = ViewBindings.findChildViewById(rootView, id);
      if (popupDialog == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewNewLine;
      View viewNewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewNewLine == null) {
        break missingId;
      }

      id = R.id.viewOldLine;
      View viewOldLine = ViewBindings.findChildViewById(rootView, id);
      if (viewOldLine == null) {
        break missingId;
      }

      // Only reached when all twelve lookups succeeded.
      return new ErrorPopUpDialogBinding((RelativeLayout) rootView, btnAction, btnLeft, btnRight,
          dialogIcon, ivLogo, lytBtnTwoOption, popupDialog, tvAction, tvMessage, tvTitle,
          viewNewLine, viewOldLine);
    }
    // For example, if tvMessage is absent, id still equals R.id.tvMessage here, and
    // getResourceName yields its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
