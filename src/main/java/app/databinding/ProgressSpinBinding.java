/*
 * Wraps an already inflated tree whose root is a RelativeLayout containing a ProgressWheel with id
 * R.id.progress_spin; bind is the only way to get an instance.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.customui.ProgressWheel;

import androidx.viewbinding.ViewBindings;

public final class ProgressSpinBinding {
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  public final RelativeLayout root;

  public final ProgressWheel progressSpin;

  private ProgressSpinBinding(RelativeLayout rootView, RelativeLayout root,
      ProgressWheel progressSpin) {
    this.rootView = rootView;
    this.root = root;
    this.progressSpin = progressSpin;
  }

  public static ProgressSpinBinding bind(View rootView) {
    // The id of the lookup is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // A root of any other type throws ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.progress_spin;
      ProgressWheel progressSpin = (ProgressWheel) ViewBindings.findChildViewById(rootView, id);
      if (progressSpin == null) {
        break missingId;
      }

      return new ProgressSpinBinding(root, root, progressSpin);
    }
    // Reached only when the ProgressWheel lookup fails, so the message names R.id.progress_spin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
