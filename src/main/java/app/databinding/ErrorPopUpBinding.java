/*
 * Gives callers typed, non-null references to the views of the pop-up layout. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child by
 * id, then either wraps the root and the children in one immutable instance or throws, naming the
 * first id it could not find. getRoot returns the view to show or add to a container.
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

public final class ErrorPopUpBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout lytAction;

  @NonNull
  public final LinearLayout popup;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvAction2;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private ErrorPopUpBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView ivLogo, @NonNull LinearLayout lytAction, @NonNull LinearLayout popup,
      @NonNull TextView tvAction, @NonNull TextView tvAction2, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivLogo = ivLogo;
    this.lytAction = lytAction;
    this.popup = popup;
    this.tvAction = tvAction;
    this.tvAction2 = tvAction2;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached; the
    // caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below because an inflater told to attach returns parent, not the
    // new root that bind needs. parent is still passed so the root gets layout parameters that fit
    // it.
    View root = inflater.inflate(R.layout.act_error_pop_up, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorPopUpBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id holding
    // the first view not found, in this order. If btnClose and tvTitle are both absent, btnClose
    // is reported.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.lytAction;
      LinearLayout lytAction = ViewBindings.findChildViewById(rootView, id);
      if (lytAction == null) {
        break missingId;
      }

      id = R.id.popup;
      LinearLayout popup = ViewBindings.findChildViewById(rootView, id);
      if (popup == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvAction2;
      TextView tvAction2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAction2 == null) {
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

      // Reached only when all eight lookups found a view.
      return new ErrorPopUpBinding((RelativeLayout) rootView, btnClose, ivLogo, lytAction, popup,
          tvAction, tvAction2, tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
