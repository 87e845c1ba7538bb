/*
 * Builds a typed holder over the eKYC home layout. inflate creates the view tree from
 * R.layout.act_ekyc_home, optionally adds it to a parent, and passes it to bind. bind resolves
 * each required child by id once and keeps it in a final field, so callers use the fields and
 * getRoot instead of repeated lookups. Any id that is not found makes bind throw, so a binding
 * object exists only when all its views were found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorbetor.mobile.R;
import androidx.viewbinding.ViewBindings;

public final class EkycHomeBinding  {

    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final FrameLayout fragContainer;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final RelativeLayout contentRoot;
    @NonNull
    public final LinearLayout lytEkycHome;
    /**
     * Refers to the same object as root, because bind fills it by casting the root view itself
     * rather than by an id lookup.
     */
    @NonNull
    public final TextView statusBarTitle;
    @NonNull
    private final RelativeLayout root;

    private EkycHomeBinding(@NonNull RelativeLayout root,
                            @NonNull ImageView btnBack,
                            @NonNull FrameLayout fragContainer,
                            @NonNull LinearLayout header,
                            @NonNull RelativeLayout contentRoot,
                            @NonNull LinearLayout lytEkycHome,
                            @NonNull TextView statusBarTitle) {
        this.root = root;
        this.btnBack = btnBack;
        this.fragContainer = fragContainer;
        this.header = header;
        this.contentRoot = contentRoot;
        this.lytEkycHome = lytEkycHome;
        this.statusBarTitle = statusBarTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static EkycHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EkycHomeBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root view rather than the
        // parent. A non-null parent is still used to build matching layout params, and attaching
        // is done by hand below.
        View root = inflater.inflate(R.layout.act_ekyc_home, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EkycHomeBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block. That skips the return and falls
        // through to the error path below, with id naming the view that was not found.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.frag_container;
            FrameLayout fragContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragContainer == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // This view is cast rather than looked up. If the root is not a RelativeLayout, this
            // throws ClassCastException instead of the missing-view error.
            RelativeLayout contentRoot = (RelativeLayout) rootView;

            id = R.id.lytEkycHome;
            LinearLayout lytEkycHome = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (lytEkycHome == null) {
                break missingId;
            }

            id = R.id.statusBarTitle;
            TextView statusBarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusBarTitle == null) {
                break missingId;
            }

            return new EkycHomeBinding((RelativeLayout) rootView, btnBack, fragContainer, header,
                    contentRoot, lytEkycHome, statusBarTitle);
        }
        // getResourceName returns the full package:type/entry name, so the message identifies the
        // exact id that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
