/*
 * Holds typed references to the views of the act_bio_metrics_settings layout: a back image, two
 * buttons, two linear layouts and two text views under a RelativeLayout root. A caller can inflate
 * the layout through inflate, which hands the new tree to bind, or pass a tree that is already
 * inflated straight to bind. bind looks up each child by id in a fixed order and builds an
 * instance only when all seven are present, so the first absent id aborts the whole binding. Every
 * field is final and set once in the private constructor, so an instance keeps pointing at the
 * tree it was bound from.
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

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class BioMetricsSettingsBinding {
    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final Button btnEnable;

    @NonNull
    public final Button btnNotNow;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final LinearLayout lytFingerPrint;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvTiile;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static BioMetricsSettingsBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress, so after a failed lookup it still names the view
        // that was absent. For example, if btnEnable is missing, it stays R.id.btnEnable and the
        // error message ends in id/btnEnable.
        int resourceId;
        resourceId = R.id.btnBack;
        ImageView btnBack = (ImageView) ViewBindings.findChildViewById(view, resourceId);
        if (btnBack != null) {
            resourceId = R.id.btnEnable;
            Button btnEnable = (Button) ViewBindings.findChildViewById(view, resourceId);
            if (btnEnable != null) {
                resourceId = R.id.btnNotNow;
                Button btnNotNow = (Button) ViewBindings.findChildViewById(view, resourceId);
                if (btnNotNow != null) {
                    resourceId = R.id.header;
                    LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                    if (header != null) {
                        resourceId = R.id.lytFingerPrint;
                        LinearLayout lytFingerPrint = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                        if (lytFingerPrint != null) {
                            resourceId = R.id.tvInfo;
                            TextView tvInfo = (TextView) ViewBindings.findChildViewById(view, resourceId);
                            if (tvInfo != null) {
                                resourceId = R.id.tvTiile;
                                TextView tvTiile = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                if (tvTiile != null) {
                                    // The root cast needs the bound view to be a RelativeLayout;
                                    // any other type throws ClassCastException here, after all
                                    // seven lookups have already succeeded.
                                    return new BioMetricsSettingsBinding((RelativeLayout) view, btnBack, btnEnable, btnNotNow, header, lytFingerPrint, tvInfo, tvTiile);
                                }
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
    public static BioMetricsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BioMetricsSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the parent shape the root's
        // layout params without adding it. Because addView is called on parent, parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.act_bio_metrics_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    private BioMetricsSettingsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull Button btnEnable, @NonNull Button btnNotNow, @NonNull LinearLayout header, @NonNull LinearLayout lytFingerPrint, @NonNull TextView tvInfo, @NonNull TextView tvTiile) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnEnable = btnEnable;
        this.btnNotNow = btnNotNow;
        this.header = header;
        this.lytFingerPrint = lytFingerPrint;
        this.tvInfo = tvInfo;
        this.tvTiile = tvTiile;
    }
}
