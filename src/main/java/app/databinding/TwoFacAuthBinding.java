/*
 * Binds the two-factor authentication layout (R.layout.act_two_fac_auth) to one final field per
 * required view. inflate builds the tree, attaches it only on request, and passes it to bind. bind
 * checks thirteen ids in a fixed order and builds the object only when all of them resolve. It
 * treats the root view itself as both root and contentRoot. Because the fields are final and set
 * once, a binding reflects the view tree at bind time, and callers must inflate or bind again for
 * a different tree.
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
import androidx.viewbinding.ViewBindings;

public final class TwoFacAuthBinding  {

    @NonNull
    public final RelativeLayout bottom;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final LinearLayout btnCancel;
    @NonNull
    public final LinearLayout btnEmail;
    @NonNull
    public final LinearLayout btnPhone;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final RelativeLayout icon;
    @NonNull
    public final RelativeLayout iconRightArrowCardEmail;
    @NonNull
    public final RelativeLayout iconRightArrowCardPhone;
    @NonNull
    public final TextView info;
    @NonNull
    public final RelativeLayout contentRoot;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvSendToEmail;
    @NonNull
    public final TextView tvSendToMobile;
    /**
     * Returned by getRoot. It holds the same instance as contentRoot, since bind passes the casted
     * root view for both.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Private, so instances come only from bind, which first proves that every argument is
     * non-null. Argument order must match the call in bind, because several parameters share a
     * type, such as the RelativeLayout and TextView ones, and a swap would still compile.
     */
    private TwoFacAuthBinding(@NonNull RelativeLayout root,
                              @NonNull RelativeLayout bottom,
                              @NonNull ImageView btnBack,
                              @NonNull LinearLayout btnCancel,
                              @NonNull LinearLayout btnEmail,
                              @NonNull LinearLayout btnPhone,
                              @NonNull LinearLayout header,
                              @NonNull RelativeLayout icon,
                              @NonNull RelativeLayout iconRightArrowCardEmail,
                              @NonNull RelativeLayout iconRightArrowCardPhone,
                              @NonNull TextView info,
                              @NonNull RelativeLayout contentRoot,
                              @NonNull ScrollView scrollView,
                              @NonNull TextView title,
                              @NonNull TextView tvSendToEmail,
                              @NonNull TextView tvSendToMobile) {
        this.root = root;
        this.bottom = bottom;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnEmail = btnEmail;
        this.btnPhone = btnPhone;
        this.header = header;
        this.icon = icon;
        this.iconRightArrowCardEmail = iconRightArrowCardEmail;
        this.iconRightArrowCardPhone = iconRightArrowCardPhone;
        this.info = info;
        this.contentRoot = contentRoot;
        this.scrollView = scrollView;
        this.title = title;
        this.tvSendToEmail = tvSendToEmail;
        this.tvSendToMobile = tvSendToMobile;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static TwoFacAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, which skips the addView branch. The inflated root is
        // returned unattached and without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoFacAuthBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is false so that the returned View is the layout root itself, which bind
        // needs. A non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.act_two_fac_auth, parent, false);
        if (attachToParent) {
            // Done by hand only when attachToParent is true, and a null parent at this point
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoFacAuthBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Lookups run in declaration order and stop at the first failure. If both btnEmail and
        // info were absent, the error would name btnEmail, because it is checked earlier.
        missingId: {
            id = R.id.bottom;
            // A view found under this id but of another class throws ClassCastException here
            // instead of the missing-view error.
            RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            LinearLayout btnCancel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnEmail;
            LinearLayout btnEmail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnEmail == null) {
                break missingId;
            }

            id = R.id.btnPhone;
            LinearLayout btnPhone = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnPhone == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.icon;
            RelativeLayout icon = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.icon_right_arrow_card_email;
            RelativeLayout iconRightArrowCardEmail = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (iconRightArrowCardEmail == null) {
                break missingId;
            }

            id = R.id.icon_right_arrow_card_phone;
            RelativeLayout iconRightArrowCardPhone = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (iconRightArrowCardPhone == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            // No id lookup is done here, because contentRoot is the root view cast to
            // RelativeLayout. If the root has another type, this throws ClassCastException, and
            // only after the ten lookups above have succeeded.
            RelativeLayout contentRoot = (RelativeLayout) rootView;

            id = R.id.scrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tvSendToEmail;
            TextView tvSendToEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSendToEmail == null) {
                break missingId;
            }

            id = R.id.tvSendToMobile;
            TextView tvSendToMobile = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSendToMobile == null) {
                break missingId;
            }

            // The root view is cast again for root. By this point the cast at contentRoot has
            // already succeeded, so it cannot fail.
            return new TwoFacAuthBinding((RelativeLayout) rootView, bottom, btnBack,
                    btnCancel, btnEmail, btnPhone, header, icon, iconRightArrowCardEmail,
                    iconRightArrowCardPhone, info, contentRoot, scrollView, title, tvSendToEmail, tvSendToMobile
            );
        }
        // Reached only through a break, so id still holds the failed lookup. getResourceName gives
        // its package:type/entry form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
