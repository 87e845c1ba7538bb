/*
 * Binds act_self_unlock_mobile_verification: a ConstraintLayout root with a header, a back button,
 * an icon, title and info text, an IpayOTPField for the code, a verify control, count and resend
 * rows, and a bottom bar. inflate inflates the layout and passes the tree to bind, and bind can
 * also take a tree inflated elsewhere. bind resolves thirteen children by id, in the order they
 * are later passed to the constructor, and stops at the first null with a NullPointerException
 * naming that id. getRoot returns the ConstraintLayout type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;

import androidx.viewbinding.ViewBindings;

public final class SelfUnlockMobileVerificationBinding {
    /**
     * Taken from R.id.bottom, not from an id named bottomBar.
     */
    @NonNull
    public final RelativeLayout bottomBar;

    @NonNull
    public final ImageView btnBack;

    /**
     * Resolved from R.id.btn_verify, an underscored id unlike the camel-case field name.
     */
    @NonNull
    public final LinearLayout btnVerify;

    /**
     * Looked up by R.id.etOtp into the local otpField and stored here; the view must be an
     * IpayOTPField or the cast throws ClassCastException.
     */
    @NonNull
    public final IpayOTPField etOtp;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final RelativeLayout icon;

    @NonNull
    public final TextView info;

    @NonNull
    public final LinearLayout lytCount;

    @NonNull
    public final LinearLayout lytResend;

    /**
     * Found by R.id.scrollView among the root's descendants; it is not the root itself.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvResend;

    /**
     * The root must be a ConstraintLayout, so bind's final cast throws ClassCastException for any
     * other root type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public static SelfUnlockMobileVerificationBinding bind(@NonNull View view) {
        // Holds the id currently being looked up. If lytCount is missing, the seven lookups before
        // it succeed and the thrown message ends in id/lytCount.
        int resourceId;
        resourceId = R.id.bottom;
        RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
        if (bottom != null) {
            resourceId = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(view, resourceId);
            if (btnBack != null) {
                resourceId = R.id.btn_verify;
                LinearLayout btnVerify = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                if (btnVerify != null) {
                    resourceId = R.id.etOtp;
                    IpayOTPField otpField = (IpayOTPField) ViewBindings.findChildViewById(view, resourceId);
                    if (otpField != null) {
                        resourceId = R.id.header;
                        LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                        if (header != null) {
                            resourceId = R.id.icon;
                            RelativeLayout icon = (RelativeLayout) ViewBindings.findChildViewById(view, resourceId);
                            if (icon != null) {

                                resourceId = R.id.info;
                                TextView info = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                if (info != null) {

                                    resourceId = R.id.lytCount;
                                    LinearLayout lytCount = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                                    if (lytCount != null) {

                                        resourceId = R.id.lytResend;
                                        LinearLayout lytResend = (LinearLayout) ViewBindings.findChildViewById(view, resourceId);
                                        if (lytResend != null) {

                                            resourceId = R.id.scrollView;
                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, resourceId);
                                            if (scrollView != null) {
                                                resourceId = R.id.title;
                                                TextView title = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                                if (title != null) {
                                                    resourceId = R.id.tvCount;
                                                    TextView tvCount = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                                    if (tvCount != null) {
                                                        resourceId = R.id.tvResend;
                                                        TextView tvResend = (TextView) ViewBindings.findChildViewById(view, resourceId);
                                                        if (tvResend != null) {
                                                            // Reached only when all thirteen lookups succeed.
                                                            // The arguments follow the constructor order, with
                                                            // otpField landing in etOtp.
                                                            return new SelfUnlockMobileVerificationBinding((ConstraintLayout) view, bottom, btnBack, btnVerify, otpField, header, icon, info, lytCount, lytResend, scrollView, title, tvCount, tvResend);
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
        // Reached only after a null lookup, so resourceId holds the id of the view that was just
        // searched for.
        String missingId = view.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SelfUnlockMobileVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root's layout attributes have no parent to
        // resolve against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfUnlockMobileVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false, so the inflater only borrows parent for layout params. addView then
        // requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.act_self_unlock_mobile_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Stores the root and the thirteen children; every field is final, so the binding cannot be
     * pointed at another tree.
     */
    private SelfUnlockMobileVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout bottomBar, @NonNull ImageView btnBack, @NonNull LinearLayout btnVerify, @NonNull IpayOTPField etOtp, @NonNull LinearLayout header, @NonNull RelativeLayout icon, @NonNull TextView info, @NonNull LinearLayout lytCount, @NonNull LinearLayout lytResend, @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull TextView tvCount, @NonNull TextView tvResend) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnBack = btnBack;
        this.btnVerify = btnVerify;
        this.etOtp = etOtp;
        this.header = header;
        this.icon = icon;
        this.info = info;
        this.lytCount = lytCount;
        this.lytResend = lytResend;
        this.scrollView = scrollView;
        this.title = title;
        this.tvCount = tvCount;
        this.tvResend = tvResend;
    }
}
