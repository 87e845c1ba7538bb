/*
 * Binds the act_create_account layout: a RelativeLayout root holding a header with a back button
 * and an icon, a scroll view, email and mobile IpayEditTextField inputs, two checkbox-and-link
 * rows for terms and privacy, a bottom bar and a next control. inflate builds the tree and passes
 * it to bind, and bind can also be called on a tree inflated elsewhere. bind resolves fifteen
 * children by id in a fixed order and throws on the first one not found, so an instance exists
 * only when all of them are present. The root is exposed twice, through getRoot and through the
 * public lytParent field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

import androidx.viewbinding.ViewBindings;

public final class CreateAccountBinding {
    /**
     * Resolved from R.id.bottom, so the field name and the layout id differ; searching the layout
     * for bottomBar will not find it.
     */
    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final LinearLayout btnNext;

    @NonNull
    public final TextView btnPrivacyPolicy;

    @NonNull
    public final TextView btnTnC;

    @NonNull
    public final CheckBox cBoxPrivacyPolicy;

    @NonNull
    public final CheckBox cBoxTnC;

    @NonNull
    public final IpayEditTextField etEmail;

    @NonNull
    public final IpayEditTextField etMobile;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final RelativeLayout icon;

    /**
     * The same object as rootView: bind passes the root view for both, not a child looked up by
     * id.
     */
    @NonNull
    public final RelativeLayout lytParent;

    @NonNull
    public final LinearLayout lytPrivacyPolicy;

    @NonNull
    public final LinearLayout lytTnC;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static CreateAccountBinding bind(@NonNull View view) {
        // Tracks the id being looked up, so the exception after the nested checks names the first
        // missing view. With etMobile absent, the lookups for bottom through etEmail succeed and
        // the message ends in id/etMobile.
        int resourceId;
        resourceId = R.id.bottom;
        RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
        if (bottom != null) {
            resourceId = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(view, resourceId);
            if (btnBack != null) {
                resourceId = R.id.btnNext;
                LinearLayout btnNext = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                if (btnNext != null) {
                    resourceId = R.id.btnPrivacyPolicy;
                    TextView btnPrivacyPolicy = (TextView) ViewBindings.findChildViewById(view, resourceId);
                    if (btnPrivacyPolicy != null) {
                        resourceId = R.id.btnTnC;
                        TextView btnTnC = (TextView) ViewBindings.findChildViewById(view, resourceId);
                        if (btnTnC != null) {
                            resourceId = R.id.cBoxPrivacyPolicy;
                            CheckBox cBoxPrivacyPolicy = (CheckBox) ViewBindings.findChildViewById(view, resourceId);
                            if (cBoxPrivacyPolicy != null) {
                                resourceId = R.id.cBoxTnC;
                                CheckBox cBoxTnC = (CheckBox) ViewBindings.findChildViewById(view, resourceId);
                                if (cBoxTnC != null) {
                                    resourceId = R.id.etEmail;
                                    // etEmail and etMobile must be IpayEditTextField instances;
                                    // the cast throws ClassCastException if the view under that id
                                    // has another type.
                                    IpayEditTextField etEmail = (IpayEditTextField) ViewBindings.findChildViewById(view, resourceId);
                                    if (etEmail != null) {
                                        resourceId = R.id.etMobile;
                                        IpayEditTextField etMobile = (IpayEditTextField) ViewBindings.findChildViewById(view, resourceId);
                                        if (etMobile != null) {
                                            resourceId = R.id.header;
                                            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                                            if (header != null) {
                                                resourceId = R.id.icon;
                                                RelativeLayout icon = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                                                if (icon != null) {

                                                    // The root is taken as lytParent here, between the
                                                    // icon and lytPrivacyPolicy lookups. It is not
                                                    // searched for, so it can never be the missing view.
                                                    // If the root is not a RelativeLayout, this cast
                                                    // throws ClassCastException before the later lookups
                                                    // run.
                                                    RelativeLayout relativeLayout = (RelativeLayout) view;

                                                    resourceId = R.id.lytPrivacyPolicy;
                                                    LinearLayout lytPrivacyPolicy = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                                                    if (lytPrivacyPolicy != null) {
                                                        resourceId = R.id.lytTnC;
                                                        LinearLayout lytTnC = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                                                        if (lytTnC != null) {
                                                            resourceId = R.id.scrollView;
                                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, resourceId);
                                                            if (scrollView != null) {
                                                                resourceId = R.id.title;
                                                                TextView title = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                                                if (title != null) {
                                                                    // Argument order must match the constructor's
                                                                    // parameters. The root is passed twice, first as
                                                                    // rootView and again through relativeLayout as
                                                                    // lytParent, and bottom fills bottomBar.
                                                                    return new CreateAccountBinding((RelativeLayout) view, bottom, btnBack, btnNext, btnPrivacyPolicy, btnTnC, cBoxPrivacyPolicy, cBoxTnC, etEmail, etMobile, header, icon, relativeLayout, lytPrivacyPolicy, lytTnC, scrollView, title);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // full resource name for the message.
        String missingId = view.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until something
     * adds it.
     */
    @NonNull
    public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false, so the inflater uses parent only for layout params. The manual addView
        // then needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.act_create_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the RelativeLayout that bind received, the same instance as lytParent.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Stores each view once; all fields are final, so a binding never points at a different view
     * later.
     */
    private CreateAccountBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomBar, @NonNull ImageView btnBack, @NonNull LinearLayout btnNext, @NonNull TextView btnPrivacyPolicy, @NonNull TextView btnTnC, @NonNull CheckBox cBoxPrivacyPolicy, @NonNull CheckBox cBoxTnC, @NonNull IpayEditTextField etEmail, @NonNull IpayEditTextField etMobile, @NonNull LinearLayout header, @NonNull RelativeLayout icon, @NonNull RelativeLayout lytParent, @NonNull LinearLayout lytPrivacyPolicy, @NonNull LinearLayout lytTnC, @NonNull ScrollView scrollView, @NonNull TextView title) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnTnC = btnTnC;
        this.cBoxPrivacyPolicy = cBoxPrivacyPolicy;
        this.cBoxTnC = cBoxTnC;
        this.etEmail = etEmail;
        this.etMobile = etMobile;
        this.header = header;
        this.icon = icon;
        this.lytParent = lytParent;
        this.lytPrivacyPolicy = lytPrivacyPolicy;
        this.lytTnC = lytTnC;
        this.scrollView = scrollView;
        this.title = title;
    }
}
