/*
 * Binds the wallpaper_item layout, a LinearLayout row holding a selection check box, a rounded
 * background image and a name text. inflate creates the row unattached and optionally adds it to
 * parent; bind resolves the three children and returns a holder, or throws a NullPointerException
 * naming the first child it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.RoundRectCornerImageView;

import androidx.viewbinding.ViewBindings;

/**
 * The root type is LinearLayout; getRoot returns it and bind casts to it.
 */
public final class WallpaperItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RoundRectCornerImageView backgroundImage;

  @NonNull
  public final TextView nameText;

  private WallpaperItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull RoundRectCornerImageView backgroundImage, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.backgroundImage = backgroundImage;
    this.nameText = nameText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wallpaper_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperItemBinding bind(@NonNull View rootView) {
    // Lookups run cBoxSelect, ivBg, tvBgName; if ivBg is absent, id stays R.id.ivBg and tvBgName
    // is never searched.
    int id;
    missingId: {
      id = R.id.cBoxSelect;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivBg;
      RoundRectCornerImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.tvBgName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The unchecked cast fails with ClassCastException if the bound root is any other view type.
      return new WallpaperItemBinding((LinearLayout) rootView, checkBox, backgroundImage, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
