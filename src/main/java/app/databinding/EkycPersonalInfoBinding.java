/*
 * Binds frag_ekyc_persional_info: a RelativeLayout root holding a title, a description, first-name
 * and last-name IpayEditTextField inputs, a submit button and a bottom bar. inflate creates the
 * tree and delegates to bind. bind resolves the six children in order and throws
 * NullPointerException naming the first id it does not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

import androidx.viewbinding.ViewBindings;

public final class EkycPersonalInfoBinding {
    /**
     * Filled from R.id.bottom; the field name and the layout id differ.
     */
    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TextView description;

    @NonNull
    public final IpayEditTextField etFirstName;

    @NonNull
    public final IpayEditTextField etLastName;

    @NonNull
    public final TextView title;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static EkycPersonalInfoBinding bind(@NonNull View view) {
        // Keeps the id under lookup so that the failure message can name it. For example, if
        // etLastName is absent, bottom through etFirstName resolve and the message ends in
        // id/etLastName.
        int resourceId;
        resourceId = R.id.bottom;
        RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
        if (bottom != null) {
            resourceId = R.id.btnSubmit;
            Button btnSubmit = (Button) ViewBindings.findChildViewById(view, resourceId);
            if (btnSubmit != null) {
                resourceId = R.id.description;
                TextView description = (TextView) ViewBindings.findChildViewById(view, resourceId);
                if (description != null) {
                    resourceId = R.id.etFirstName;
                    IpayEditTextField etFirstName = (IpayEditTextField) ViewBindings.findChildViewById(view, resourceId);
                    if (etFirstName != null) {
                        resourceId = R.id.etLastName;
                        IpayEditTextField etLastName = (IpayEditTextField) ViewBindings.findChildViewById(view, resourceId);
                        if (etLastName != null) {
                            resourceId = R.id.title;
                            TextView title = (TextView) ViewBindings.findChildViewById(view, resourceId);
                            if (title != null) {
                                // Reached only when all six lookups return non-null; the root must
                                // be a RelativeLayout or this cast throws ClassCastException.
                                return new EkycPersonalInfoBinding((RelativeLayout) view, bottom, btnSubmit, description, etFirstName, etLastName, title);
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
    public static EkycPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. When attachToParent is true, parent must be
        // non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.frag_ekyc_persional_info, parent, false);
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
     * Takes the root first, then the children in the same order bind finds them; several
     * parameters share a type, so a swapped argument would still compile.
     */
    private EkycPersonalInfoBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomBar, @NonNull Button btnSubmit, @NonNull TextView description, @NonNull IpayEditTextField etFirstName, @NonNull IpayEditTextField etLastName, @NonNull TextView title) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnSubmit = btnSubmit;
        this.description = description;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.title = title;
    }
}
