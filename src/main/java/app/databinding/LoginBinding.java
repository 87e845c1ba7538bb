/*
 * Gives typed access to the login screen's views: mobile and password fields, next, guest and
 * register actions, forgot-password text and their surrounding layouts. Inflating goes through
 * bind, which finds each required child by id in a fixed order and builds the binding only when
 * every lookup succeeds. Otherwise it throws with the resource name of the first missing one. The
 * layout root itself is exposed twice, as getRoot and as rootContainer.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;
import com.dorbetor.mobile.ipay_ui_components.IpayNewPasswordField;

import androidx.viewbinding.ViewBindings;

public final class LoginBinding {
    /**
     * The root of the inflated layout. bind casts it to ConstraintLayout, so the layout's top
     * element must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout bottom;

    @NonNull
    public final TextView btnGuest;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final TextView btnRegister;

    @NonNull
    public final IpayEditTextField etMobile;

    @NonNull
    public final IpayNewPasswordField etPassword;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final RelativeLayout icon;

    /**
     * This is not a child lookup: bind assigns the root view itself here, so this field always
     * refers to the same object as getRoot().
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final LinearLayout lytLogin;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvForgotPassWord;

    private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout bottom,
            @NonNull TextView btnGuest, @NonNull Button btnNext, @NonNull TextView btnRegister,
            @NonNull IpayEditTextField etMobile, @NonNull IpayNewPasswordField etPassword,
            @NonNull LinearLayout header, @NonNull RelativeLayout icon,
            @NonNull ConstraintLayout rootContainer, @NonNull LinearLayout lytLogin,
            @NonNull ScrollView scrollView, @NonNull TextView title,
            @NonNull TextView tvForgotPassWord) {
        this.rootView = rootView;
        this.bottom = bottom;
        this.btnGuest = btnGuest;
        this.btnNext = btnNext;
        this.btnRegister = btnRegister;
        this.etMobile = etMobile;
        this.etPassword = etPassword;
        this.header = header;
        this.icon = icon;
        this.rootContainer = rootContainer;
        this.lytLogin = lytLogin;
        this.scrollView = scrollView;
        this.title = title;
        this.tvForgotPassWord = tvForgotPassWord;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means nothing to attach to and no parent layout parameters for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false so the inflater returns the root view for bind rather
        // than the parent, while the parent still shapes the root's layout parameters. Attaching
        // happens by hand on the next line and needs a non-null parent.
        View root = inflater.inflate(R.layout.act_login_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // The labeled block handles the early exits: id is set before each lookup, and break jumps
        // past the return, so the code after the block knows which view failed. Example: if
        // etMobile is missing, bottom through btnRegister were found, id equals R.id.etMobile and
        // the exception names it.
        missingId: {
            id = R.id.bottom;
            RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnGuest;
            TextView btnGuest = ViewBindings.findChildViewById(rootView, id);
            if (btnGuest == null) {
                break missingId;
            }

            id = R.id.btnNext;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btnRegister;
            TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
            if (btnRegister == null) {
                break missingId;
            }

            id = R.id.etMobile;
            IpayEditTextField etMobile = ViewBindings.findChildViewById(rootView, id);
            if (etMobile == null) {
                break missingId;
            }

            id = R.id.etPassword;
            IpayNewPasswordField etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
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

            // The root needs no lookup, and id is not updated here. A root of another type throws
            // ClassCastException rather than the missing-view exception below.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.lytLogin;
            LinearLayout lytLogin = ViewBindings.findChildViewById(rootView, id);
            if (lytLogin == null) {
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

            id = R.id.tvForgotPassWord;
            TextView tvForgotPassWord = ViewBindings.findChildViewById(rootView, id);
            if (tvForgotPassWord == null) {
                break missingId;
            }

            return new LoginBinding((ConstraintLayout) rootView, bottom, btnGuest, btnNext,
                    btnRegister, etMobile, etPassword, header, icon, rootContainer, lytLogin,
                    scrollView, title, tvForgotPassWord);
        }
        // getResourceName turns the numeric id back into its package-qualified name for the
        // message. It throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
