/*
 * Gives typed access to the payment options screen: a list of options, add-source and proceed
 * actions, a close icon and the bottom bar, under a RelativeLayout root. Both inflate overloads
 * end in bind, which checks the five required children in field order. bind either returns a
 * binding holding them with the root or throws with the resource name of the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;

import androidx.viewbinding.ViewBindings;

public final class PaymentOptionsBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final LinearLayout btnAddPaymentSource;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final Button btnProceed;

    @NonNull
    public final RecyclerView rvPaymentOptions;

    private PaymentOptionsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottom,
            @NonNull LinearLayout btnAddPaymentSource, @NonNull ImageView btnClose,
            @NonNull Button btnProceed, @NonNull RecyclerView rvPaymentOptions) {
        this.rootView = rootView;
        this.bottom = bottom;
        this.btnAddPaymentSource = btnAddPaymentSource;
        this.btnClose = btnClose;
        this.btnProceed = btnProceed;
        this.rvPaymentOptions = rvPaymentOptions;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is created detached and without parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root; when a parent is
        // given it still applies that parent's layout parameters. Attaching is done by addView and
        // requires parent to be non-null.
        View root = inflater.inflate(R.layout.act_payment_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentOptionsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Because id is overwritten just before each lookup, the value left after a break
        // identifies the failure. If btnProceed is missing, id is R.id.btnProceed and the
        // exception reports its name, while the three views found earlier are discarded.
        missingId: {
            id = R.id.bottom;
            LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnAddPaymentSource;
            LinearLayout btnAddPaymentSource = ViewBindings.findChildViewById(rootView, id);
            if (btnAddPaymentSource == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnProceed;
            Button btnProceed = ViewBindings.findChildViewById(rootView, id);
            if (btnProceed == null) {
                break missingId;
            }

            id = R.id.rvPaymentOptions;
            RecyclerView rvPaymentOptions = ViewBindings.findChildViewById(rootView, id);
            if (rvPaymentOptions == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The root must be a RelativeLayout or
            // the cast throws.
            return new PaymentOptionsBinding((RelativeLayout) rootView, bottom, btnAddPaymentSource,
                    btnClose, btnProceed, rvPaymentOptions);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
