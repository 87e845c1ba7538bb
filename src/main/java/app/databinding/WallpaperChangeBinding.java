/*
 * Binds the wallpaper change layout to typed fields. inflate creates the view tree, bind finds the
 * six required children under the root by id, and the private constructor stores them with the
 * root. The first child not found ends bind with a NullPointerException that names its resource,
 * so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;

public final class WallpaperChangeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final Button btnAddAccount;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout header;

  /**
   * Typed as RecyclerView; a view of another class under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView ivWallPaper;

  @NonNull
  public final RelativeLayout lytApply;

  private WallpaperChangeBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout bottom,
      @NonNull Button btnAddAccount, @NonNull ImageView btnBack, @NonNull LinearLayout header,
      @NonNull RecyclerView ivWallPaper, @NonNull RelativeLayout lytApply) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.btnAddAccount = btnAddAccount;
    this.btnBack = btnBack;
    this.header = header;
    this.ivWallPaper = ivWallPaper;
    this.lytApply = lytApply;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view below keeps the return value the new root, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.act_wallpaper_change, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperChangeBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id sought, so a break leaves it naming the missing
    // view. With bottom present but header absent, header is reported, and ivWallPaper and
    // lytApply are never searched.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.btnAddAccount;
      Button btnAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAccount == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ivWallPaper;
      RecyclerView ivWallPaper = ViewBindings.findChildViewById(rootView, id);
      if (ivWallPaper == null) {
        break missingId;
      }

      id = R.id.lytApply;
      RelativeLayout lytApply = ViewBindings.findChildViewById(rootView, id);
      if (lytApply == null) {
        break missingId;
      }

      return new WallpaperChangeBinding((ConstraintLayout) rootView, bottom, btnAddAccount, btnBack,
          header, ivWallPaper, lytApply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
