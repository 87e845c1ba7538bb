/*
 * Binds act_test: a RelativeLayout root holding an icon, info text, an IpayCreditCardFields input,
 * a verify control, a resend row with its text, and a scroll view. inflate inflates the layout and
 * hands the root to bind, and bind can also be given a tree inflated elsewhere. bind resolves the
 * seven children in a fixed order and either returns a complete binding or throws
 * NullPointerException naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayCreditCardFields;

import androidx.viewbinding.ViewBindings;

public final class TestBinding {
    /**
     * Looked up by R.id.btn_verify, an id spelled differently from the field.
     */
    @NonNull
    public final LinearLayout btnVerify;

    /**
     * Found by R.id.etOtp but typed as IpayCreditCardFields; the cast throws ClassCastException if
     * the layout puts another view type under that id.
     */
    @NonNull
    public final IpayCreditCardFields etOtp;

    @NonNull
    public final RelativeLayout icon;

    @NonNull
    public final TextView info;

    @NonNull
    public final LinearLayout lytResend;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvResend;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static TestBinding bind(@NonNull View view) {
        // Holds the id being looked up. For example, if scrollView is absent, the five lookups
        // before it succeed and the message ends in id/scrollView.
        int resourceId;
        resourceId = R.id.btn_verify;
        LinearLayout btnVerify = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
        if (btnVerify != null) {
            resourceId = R.id.etOtp;
            IpayCreditCardFields etOtp = (IpayCreditCardFields) ViewBindings.findChildViewById(view, resourceId);
            if (etOtp != null) {
                resourceId = R.id.icon;
                RelativeLayout icon = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                if (icon != null) {
                    resourceId = R.id.info;
                    TextView info = (TextView) ViewBindings.findChildViewById(view, resourceId);
                    if (info != null) {
                        resourceId = R.id.lytResend;
                        LinearLayout lytResend = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                        if (lytResend != null) {
                            resourceId = R.id.scrollView;
                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, resourceId);
                            if (scrollView != null) {
                                resourceId = R.id.tvResend;
                                TextView tvResend = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                if (tvResend != null) {
                                    // The root must be a RelativeLayout for this cast; it is never
                                    // searched for by id.
                                    return new TestBinding((RelativeLayout) view, btnVerify, etOtp, icon, info, lytResend, scrollView, tvResend);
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
    public static TestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false, so the addView below needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.act_test, parent, false);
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
     * After the root, the parameters mirror bind's lookup order; several share a type, so a
     * swapped argument would still compile.
     */
    private TestBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnVerify, @NonNull IpayCreditCardFields etOtp, @NonNull RelativeLayout icon, @NonNull TextView info, @NonNull LinearLayout lytResend, @NonNull ScrollView scrollView, @NonNull TextView tvResend) {
        this.rootView = rootView;
        this.btnVerify = btnVerify;
        this.etOtp = etOtp;
        this.icon = icon;
        this.info = info;
        this.lytResend = lytResend;
        this.scrollView = scrollView;
        this.tvResend = tvResend;
    }
}
