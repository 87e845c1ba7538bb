/*
 * Holds typed references to the views of the add-bank-account layout, so callers reach them as
 * fields instead of repeating id lookups. Both inflate overloads inflate that layout and pass its
 * top view to bind, and bind can also be called directly on a view inflated elsewhere. bind
 * resolves all eighteen child views in a fixed order. It builds the instance only when every one
 * is found, so a constructed binding never holds a null view. The first absent id stops the
 * lookups and is reported by name in the exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ipay_ui_components.IpayEditTextField;

public final class AddBankAccountBinding {
    /**
     * The inflated layout's top view, exposed only through getRoot. It is the same object that was
     * passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the layout id accNo rather than a matching name, so the field name and the
     * layout id must be kept in step separately.
     */
    @NonNull
    public final IpayEditTextField accountNumber;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final Button btnAddAccount;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnChange;

    @NonNull
    public final TextView btnNotNow;

    @NonNull
    public final Button btnVerify;

    /**
     * Found under the layout id cBoxSmsActivate, whose name differs from this field's.
     */
    @NonNull
    public final CheckBox smsActivateCheckBox;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageView ivBankLogo;

    @NonNull
    public final LinearLayout lytBank;

    @NonNull
    public final LinearLayout lytBankChange;

    @NonNull
    public final LinearLayout lytSms;

    @NonNull
    public final RelativeLayout lytVerifyPopUp;

    @NonNull
    public final IpayEditTextField nickName;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvBankName;

    @NonNull
    public final TextView tvInfoTime;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument. It
     * only stores the references, and the argument order must match the order bind passes them in.
     */
    private AddBankAccountBinding(@NonNull ConstraintLayout rootView,
            @NonNull IpayEditTextField accountNumber, @NonNull LinearLayout bottom,
            @NonNull Button btnAddAccount, @NonNull ImageView btnBack,
            @NonNull TextView btnChange, @NonNull TextView btnNotNow, @NonNull Button btnVerify,
            @NonNull CheckBox smsActivateCheckBox, @NonNull LinearLayout header,
            @NonNull ImageView ivBankLogo, @NonNull LinearLayout lytBank,
            @NonNull LinearLayout lytBankChange, @NonNull LinearLayout lytSms,
            @NonNull RelativeLayout lytVerifyPopUp, @NonNull IpayEditTextField nickName,
            @NonNull ScrollView scrollView, @NonNull TextView tvBankName,
            @NonNull TextView tvInfoTime) {
        this.rootView = rootView;
        this.accountNumber = accountNumber;
        this.bottom = bottom;
        this.btnAddAccount = btnAddAccount;
        this.btnBack = btnBack;
        this.btnChange = btnChange;
        this.btnNotNow = btnNotNow;
        this.btnVerify = btnVerify;
        this.smsActivateCheckBox = smsActivateCheckBox;
        this.header = header;
        this.ivBankLogo = ivBankLogo;
        this.lytBank = lytBank;
        this.lytBankChange = lytBankChange;
        this.lytSms = lytSms;
        this.lytVerifyPopUp = lytVerifyPopUp;
        this.nickName = nickName;
        this.scrollView = scrollView;
        this.tvBankName = tvBankName;
        this.tvInfoTime = tvInfoTime;
    }

    /**
     * Returns the top of the bound tree; every public field refers to a view inside it.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and nothing is
     * attached; the caller must place getRoot() itself.
     */
    @NonNull
    public static AddBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so a given parent only supplies the root's layout
     * params. If it attached, inflate would return the parent rather than the layout's own root,
     * and bind would search the wrong view. Attaching is done separately through addView, so
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static AddBankAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_add_bank_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup assigns id before searching. When a break leaves the labelled block, id still
     * names the view that was absent, and the code after the block turns it into an exception.
     * Reaching the return means all eighteen views were found. The root is cast only at the very
     * end, so a root of the wrong type throws ClassCastException only after every child was found.
     */
    @NonNull
    public static AddBankAccountBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.accNo;
            IpayEditTextField accountNumber = ViewBindings.findChildViewById(rootView, id);
            if (accountNumber == null) {
                break missingId;
            }

            id = R.id.bottom;
            LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnAddAccount;
            Button btnAddAccount = ViewBindings.findChildViewById(rootView, id);
            if (btnAddAccount == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnChange;
            TextView btnChange = ViewBindings.findChildViewById(rootView, id);
            if (btnChange == null) {
                break missingId;
            }

            id = R.id.btnNotNow;
            TextView btnNotNow = ViewBindings.findChildViewById(rootView, id);
            if (btnNotNow == null) {
                break missingId;
            }

            id = R.id.btnVerify;
            Button btnVerify = ViewBindings.findChildViewById(rootView, id);
            if (btnVerify == null) {
                break missingId;
            }

            id = R.id.cBoxSmsActivate;
            CheckBox smsActivateCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (smsActivateCheckBox == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.ivBankLogo;
            ImageView ivBankLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivBankLogo == null) {
                break missingId;
            }

            id = R.id.lytBank;
            LinearLayout lytBank = ViewBindings.findChildViewById(rootView, id);
            if (lytBank == null) {
                break missingId;
            }

            id = R.id.lytBankChange;
            LinearLayout lytBankChange = ViewBindings.findChildViewById(rootView, id);
            if (lytBankChange == null) {
                break missingId;
            }

            id = R.id.lytSms;
            LinearLayout lytSms = ViewBindings.findChildViewById(rootView, id);
            if (lytSms == null) {
                break missingId;
            }

            id = R.id.lytVerifyPopUp;
            RelativeLayout lytVerifyPopUp = ViewBindings.findChildViewById(rootView, id);
            if (lytVerifyPopUp == null) {
                break missingId;
            }

            id = R.id.nickName;
            IpayEditTextField nickName = ViewBindings.findChildViewById(rootView, id);
            if (nickName == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvBankName;
            TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
            if (tvBankName == null) {
                break missingId;
            }

            id = R.id.tvInfoTime;
            TextView tvInfoTime = ViewBindings.findChildViewById(rootView, id);
            if (tvInfoTime == null) {
                break missingId;
            }

            return new AddBankAccountBinding((ConstraintLayout) rootView, accountNumber, bottom,
                    btnAddAccount, btnBack, btnChange, btnNotNow, btnVerify, smsActivateCheckBox,
                    header, ivBankLogo, lytBank, lytBankChange, lytSms, lytVerifyPopUp, nickName,
                    scrollView, tvBankName, tvInfoTime);
        }
        // getResourceName returns the package:type/entry form, so an absent btnBack is reported
        // with a name ending in id/btnBack. An id unknown to the resources would make
        // getResourceName throw its own not-found exception instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
