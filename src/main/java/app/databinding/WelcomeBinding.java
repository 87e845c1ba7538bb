/*
 * Binds a layout with three buttons, a logo, a top bar and two text views to typed fields. inflate
 * builds the tree from the layout and passes its root to bind. bind resolves seven children by id
 * in a fixed order and wraps them with the root, or throws, naming the first id it cannot find.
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

public final class WelcomeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnExplorer;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnMakePayment;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  private WelcomeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnExplorer,
      @NonNull Button btnLogout, @NonNull Button btnMakePayment, @NonNull ImageView ivLogo,
      @NonNull LinearLayout topBar, @NonNull TextView tvInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExplorer = btnExplorer;
    this.btnLogout = btnLogout;
    this.btnMakePayment = btnMakePayment;
    this.ivLogo = ivLogo;
    this.topBar = topBar;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root that is neither attached nor given layout parameters by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root that bind needs; the optional
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.act_welcome_to_ipay, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id most recently sought, so the break leaves it on the missing view. If
    // btnExplorer is found but btnLogout is absent, id is R.id.btnLogout and the remaining five
    // lookups are skipped.
    missingId: {
      id = R.id.btnExplorer;
      Button btnExplorer = ViewBindings.findChildViewById(rootView, id);
      if (btnExplorer == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMakePayment;
      Button btnMakePayment = ViewBindings.findChildViewById(rootView, id);
      if (btnMakePayment == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new WelcomeBinding((RelativeLayout) rootView, btnExplorer, btnLogout,
          btnMakePayment, ivLogo, topBar, tvInfo, tvTitle);
    }
    // getResourceName gives the full name of that id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
