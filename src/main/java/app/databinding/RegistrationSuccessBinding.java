/*
 * Binds the act_registration_success layout, whose only required child is the btnNext button;
 * inflate creates the tree unattached, optionally adds it to a parent, and bind returns a holder
 * for the root RelativeLayout and that button.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class RegistrationSuccessBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  private RegistrationSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_registration_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationSuccessBinding bind(@NonNull View rootView) {
    // With a single child there is no labelled block: the lookup is checked directly and, if the
    // button is absent, its own resource name goes into the NullPointerException message.
    Button nextButton = ViewBindings.findChildViewById(rootView, R.id.btnNext);
    if (nextButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.btnNext);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The unchecked cast needs the layout's root to be a RelativeLayout.
    return new RegistrationSuccessBinding((RelativeLayout) rootView, nextButton);
  }
}
