/*
 * Binds act_splash: a RelativeLayout root with a logo image, a content layout, three loader-step
 * layouts and a version text. inflate builds the tree and passes it to bind. bind looks up the six
 * children in order and throws NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class SplashBinding {
    @NonNull
    public final AppCompatImageView ipayLogo;

    @NonNull
    public final RelativeLayout loaderStep2;

    @NonNull
    public final RelativeLayout loaderStep3;

    /**
     * Resolved from R.id.loderStep1, which is spelled differently from this field, so the layout
     * id and the field name do not match.
     */
    @NonNull
    public final RelativeLayout loaderStep1;

    /**
     * Filled from R.id.lyt; the field name does not appear in the layout.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Filled from R.id.tvVersion; the layout uses that id, not versionText.
     */
    @NonNull
    public final TextView versionText;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static SplashBinding bind(@NonNull View view) {
        // Tracks the current lookup id. For example, with lyt absent, ipayLogo, loaderStep2,
        // loaderStep3 and loderStep1 resolve, and the message ends in id/lyt.
        int resourceId;
        resourceId = R.id.ipayLogo;
        AppCompatImageView ipayLogo = (AppCompatImageView) ViewBindings.findChildViewById(view, resourceId);
        if (ipayLogo != null) {
            resourceId = R.id.loaderStep2;
            RelativeLayout loaderStep2 = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
            if (loaderStep2 != null) {
                resourceId = R.id.loaderStep3;
                RelativeLayout loaderStep3 = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                if (loaderStep3 != null) {
                    resourceId = R.id.loderStep1;
                    RelativeLayout loaderStep1 = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                    if (loaderStep1 != null) {
                        resourceId = R.id.lyt;
                        RelativeLayout lyt = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                        if (lyt != null) {
                            resourceId = R.id.tvVersion;
                            TextView tvVersion = (TextView) ViewBindings.findChildViewById(view, resourceId);
                            if (tvVersion != null) {
                                // The local names follow the layout ids (lyt, tvVersion), and the
                                // constructor maps them to contentLayout and versionText, so
                                // argument order must stay aligned.
                                return new SplashBinding((RelativeLayout) view, ipayLogo, loaderStep2, loaderStep3, loaderStep1, lyt, tvVersion);
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, then adds the root manually; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.act_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Takes loaderStep2 and loaderStep3 before loaderStep1, matching the lookup order in bind.
     * Swapping two arguments of the same type would compile but wire the fields to the wrong
     * views.
     */
    private SplashBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ipayLogo, @NonNull RelativeLayout loaderStep2, @NonNull RelativeLayout loaderStep3, @NonNull RelativeLayout loaderStep1, @NonNull RelativeLayout contentLayout, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.ipayLogo = ipayLogo;
        this.loaderStep2 = loaderStep2;
        this.loaderStep3 = loaderStep3;
        this.loaderStep1 = loaderStep1;
        this.contentLayout = contentLayout;
        this.versionText = versionText;
    }
}
