/*
 * View binding for the act_ipay_contact_methods layout. It resolves btnBack, btnEmail, btnPhone,
 * headerLayout and messageText once and keeps them as public final fields. inflate() creates the
 * tree and passes its root to bind(), which looks each view up by ID in a fixed order. bind()
 * builds the object only when every view is found; otherwise it throws with the missing ID's
 * resource name.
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

public final class ContactMethodsBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnEmail;

  @NonNull
  public final LinearLayout btnPhone;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView messageText;

  private ContactMethodsBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnEmail, @NonNull LinearLayout btnPhone,
      @NonNull LinearLayout headerLayout, @NonNull TextView messageText) {
    this.rootLayout = rootLayout;
    this.btnBack = btnBack;
    this.btnEmail = btnEmail;
    this.btnPhone = btnPhone;
    this.headerLayout = headerLayout;
    this.messageText = messageText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ContactMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false because inflating with attach true would return the parent instead of
    // the layout root that bind() expects. Attaching is done by addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.act_ipay_contact_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactMethodsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id on the first missing
    // view. For example, if btnPhone is absent, id is R.id.btnPhone and the header and message
    // lookups never run.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      LinearLayout btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnPhone;
      LinearLayout btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      // The header view is found by R.id.header and stored as headerLayout, so if it is missing
      // the exception names header, not headerLayout.
      id = R.id.header;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException at this cast.
      return new ContactMethodsBinding((RelativeLayout) rootView, btnBack, btnEmail, btnPhone,
          headerLayout, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
