/*
 * Gives typed access to the select-language layout: a logo, a container, three radio buttons and
 * three text views. inflate builds the layout and passes its root to bind, which resolves the
 * eight children in order. bind fails on the first absent id with an exception naming it. Every
 * resulting field is final and non-null, and each keeps the view it was bound to for the binding's
 * lifetime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;

public final class SelectLanguageBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView logo;

    /**
     * Bound from the layout id lyt. Field names here differ from the ids throughout; for example,
     * englishRadio comes from rbEnglish and version from tvVersion.
     */
    @NonNull
    public final RelativeLayout container;

    /**
     * The three radio buttons are separate fields and nothing in this class links them, so any
     * grouping between them comes from the layout or the caller.
     */
    @NonNull
    public final RadioButton englishRadio;

    @NonNull
    public final RadioButton sinhalaRadio;

    @NonNull
    public final RadioButton tamilRadio;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView version;

    /**
     * Private, and reached only from bind after all eight lookups have succeeded.
     */
    private SelectLanguageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo,
            @NonNull RelativeLayout container, @NonNull RadioButton englishRadio,
            @NonNull RadioButton sinhalaRadio, @NonNull RadioButton tamilRadio,
            @NonNull TextView info, @NonNull TextView title, @NonNull TextView version) {
        this.rootView = rootView;
        this.logo = logo;
        this.container = container;
        this.englishRadio = englishRadio;
        this.sinhalaRadio = sinhalaRadio;
        this.tamilRadio = tamilRadio;
        this.info = info;
        this.title = title;
        this.version = version;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so bind always gets the layout's own root. The root is added
     * with addView afterwards only when attachToParent is true, so that case requires a non-null
     * parent.
     */
    @NonNull
    public static SelectLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_select_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * For example, if rbTamil is absent, the lookups for ivLogo, lyt, rbEnglish and rbSinhala
     * succeed. id is R.id.rbTamil at the break, and the exception message names rbTamil.
     */
    @NonNull
    public static SelectLanguageBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.ivLogo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.lyt;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.rbEnglish;
            RadioButton englishRadio = ViewBindings.findChildViewById(rootView, id);
            if (englishRadio == null) {
                break missingId;
            }

            id = R.id.rbSinhala;
            RadioButton sinhalaRadio = ViewBindings.findChildViewById(rootView, id);
            if (sinhalaRadio == null) {
                break missingId;
            }

            id = R.id.rbTamil;
            RadioButton tamilRadio = ViewBindings.findChildViewById(rootView, id);
            if (tamilRadio == null) {
                break missingId;
            }

            id = R.id.tvInfo;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView version = ViewBindings.findChildViewById(rootView, id);
            if (version == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after all eight children were found, so a
            // root of another type is reported after any missing-view failure would have been.
            return new SelectLanguageBinding((RelativeLayout) rootView, logo, container,
                    englishRadio, sinhalaRadio, tamilRadio, info, title, version);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
