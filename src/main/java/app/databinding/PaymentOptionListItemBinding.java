/*
 * Gives typed access to a payment option list item: a title text and a RecyclerView of accounts
 * inside a RelativeLayout root. inflate inflates the layout unattached, adds it to the parent only
 * on request and passes it to bind. bind returns the binding or throws naming the first child id
 * it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class PaymentOptionListItemBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView rvAccounts;

    @NonNull
    public final TextView tvTitle;

    private PaymentOptionListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView rvAccounts, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rvAccounts = rvAccounts;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentOptionListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred to addView so the inflated root, not the parent, reaches bind.
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.payment_option_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentOptionListItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id records which lookup is running. If tvTitle is missing, rvAccounts was found but is
        // dropped, and the message names tvTitle's resource.
        missingId: {
            id = R.id.rvAccounts;
            RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
            if (rvAccounts == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new PaymentOptionListItemBinding((RelativeLayout) rootView, rvAccounts, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
