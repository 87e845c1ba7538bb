/*
 * Gives typed access to the views of the link-account screen, whose root is a RelativeLayout. Both
 * inflate methods inflate the layout without attaching it, optionally add it to the parent, and
 * pass the root to bind. bind looks up each required child by id and either builds the binding or
 * throws naming the first id it could not find.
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

import androidx.viewbinding.ViewBindings;

public final class LinkAccountBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout addBankOrCardIcon;

    @NonNull
    public final Button btnLinkNow;

    @NonNull
    public final TextView btnLogout;

    @NonNull
    public final RelativeLayout header;

    @NonNull
    public final RelativeLayout icon;

    private LinkAccountBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout addBankOrCardIcon, @NonNull Button btnLinkNow,
            @NonNull TextView btnLogout, @NonNull RelativeLayout header,
            @NonNull RelativeLayout icon) {
        this.rootView = rootView;
        this.addBankOrCardIcon = addBankOrCardIcon;
        this.btnLinkNow = btnLinkNow;
        this.btnLogout = btnLogout;
        this.header = header;
        this.icon = icon;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinkAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters from one and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinkAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when attaching, so the parent still supplies layout
        // parameters and the root itself reaches bind. attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.act_link_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinkAccountBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each lookup writes its id before searching, so a break leaves id pointing at the missing
        // view. For example, if btnLogout is absent, the two views already found are dropped and
        // the message names btnLogout's resource.
        missingId: {
            id = R.id.add_bank_or_card_icon;
            RelativeLayout addBankOrCardIcon = ViewBindings.findChildViewById(rootView, id);
            if (addBankOrCardIcon == null) {
                break missingId;
            }

            id = R.id.btnLinkNow;
            Button btnLinkNow = ViewBindings.findChildViewById(rootView, id);
            if (btnLinkNow == null) {
                break missingId;
            }

            id = R.id.btnLogout;
            TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.header;
            RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.icon;
            RelativeLayout icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The cast assumes the layout root is a RelativeLayout; any other root throws
            // ClassCastException here.
            return new LinkAccountBinding((RelativeLayout) rootView, addBankOrCardIcon, btnLinkNow,
                    btnLogout, header, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
