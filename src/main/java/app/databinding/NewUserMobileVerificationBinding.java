/*
 * Gives typed access to the views of the new-user mobile verification screen: the OTP field,
 * verify and back controls, the count and resend rows, and the header and scroll container around
 * them. inflate always routes through bind, which resolves thirteen children by id in field order.
 * bind returns a binding only if all are present, otherwise throwing with the first missing id's
 * resource name.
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

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;

import androidx.viewbinding.ViewBindings;

public final class NewUserMobileVerificationBinding {
    /**
     * The layout root, cast to RelativeLayout in bind and returned by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout bottom;

    @NonNull
    public final ImageView btnBack;

    /**
     * Looked up as R.id.btn_verify, the only id here whose resource name differs from the field
     * name, so renaming either side must keep them paired.
     */
    @NonNull
    public final LinearLayout btnVerify;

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

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvResend;

    private NewUserMobileVerificationBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout bottom, @NonNull ImageView btnBack,
            @NonNull LinearLayout btnVerify, @NonNull IpayOTPField etOtp,
            @NonNull LinearLayout header, @NonNull RelativeLayout icon, @NonNull TextView info,
            @NonNull LinearLayout lytCount, @NonNull LinearLayout lytResend,
            @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull TextView tvCount,
            @NonNull TextView tvResend) {
        this.rootView = rootView;
        this.bottom = bottom;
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

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewUserMobileVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the screen standalone: with no parent, the root is neither attached nor given
        // parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewUserMobileVerificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root rather than the parent, which bind
        // needs; the parent, if any, still supplies layout parameters. attachToParent true with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.act_new_user_mobile_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewUserMobileVerificationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step assigns id before its lookup, so breaking out leaves the failing id for the
        // message after the block. For instance, if lytResend is missing, the eight earlier views
        // are discarded and the exception names lytResend's resource.
        missingId: {
            id = R.id.bottom;
            RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_verify;
            LinearLayout btnVerify = ViewBindings.findChildViewById(rootView, id);
            if (btnVerify == null) {
                break missingId;
            }

            id = R.id.etOtp;
            IpayOTPField etOtp = ViewBindings.findChildViewById(rootView, id);
            if (etOtp == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.icon;
            RelativeLayout icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.lytCount;
            LinearLayout lytCount = ViewBindings.findChildViewById(rootView, id);
            if (lytCount == null) {
                break missingId;
            }

            id = R.id.lytResend;
            LinearLayout lytResend = ViewBindings.findChildViewById(rootView, id);
            if (lytResend == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvResend;
            TextView tvResend = ViewBindings.findChildViewById(rootView, id);
            if (tvResend == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded. A root that is not a
            // RelativeLayout throws ClassCastException here instead of the missing-view exception.
            return new NewUserMobileVerificationBinding((RelativeLayout) rootView, bottom, btnBack,
                    btnVerify, etOtp, header, icon, info, lytCount, lytResend, scrollView, title,
                    tvCount, tvResend);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces here as a NullPointerException carrying its resource name,
        // rather than as a null field later; the non-null annotations on every field rely on this.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
