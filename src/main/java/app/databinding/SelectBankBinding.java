/*
 * Wraps only the select-bank layout's root view and resolves no child views, so inflate and bind
 * just yield an object whose getRoot returns that layout's top ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.mobile.R;

public final class SelectBankBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private SelectBankBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectBankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectBankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_select_bank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectBankBinding bind(@NonNull View rootView) {
        // This null test and the cast below are the only checks bind makes. A root of another type
        // fails with ClassCastException, and no id is ever looked up.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SelectBankBinding((ConstraintLayout) rootView);
    }
}
