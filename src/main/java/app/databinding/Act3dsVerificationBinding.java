/*
 * Binds the act_3ds_verification layout. The static inflate methods build the view tree and pass
 * its root to bind, which looks up the lyt3ds container and the WebView child and throws naming
 * the first one it cannot find. A successful bind gives a holder whose getRoot returns the bound
 * RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class Act3dsVerificationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout3ds;

  @NonNull
  public final WebView webView;

  private Act3dsVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout3ds, @NonNull WebView webView) {
    this.rootView = rootView;
    this.layout3ds = layout3ds;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Act3dsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Act3dsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; attaching is done by hand just after, and bind then receives that root.
    View root = inflater.inflate(R.layout.act_3ds_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Act3dsVerificationBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still names the view not found, for
    // example R.id.webView when only the container exists.
    int id;
    missingId: {
      id = R.id.lyt3ds;
      RelativeLayout layout3ds = ViewBindings.findChildViewById(rootView, id);
      if (layout3ds == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new Act3dsVerificationBinding((RelativeLayout) rootView, layout3ds, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
