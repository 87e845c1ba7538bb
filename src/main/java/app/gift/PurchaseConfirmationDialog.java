/*
 * Builds a two-choice prompt as a fragment. newInstance stores the text in the fragment arguments,
 * onCreateView inflates the binding, and onViewCreated fills in the text, themes the close view
 * and wires both taps. Each tap first calls the listener given to attach, if there is one, and
 * then dismisses, so onConfirm or onCancel runs before the dialog goes away.
 */
package app.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.databinding.VkycRejectDialogBinding;

import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * Dialog that shows one line of text and reports which of two views was tapped; the caller
 * calls attach before the view is created. Without it, as after process recreation, the hosting
 * activity is used.
 */
public class PurchaseConfirmationDialog extends DialogFragment  {

    public static final String TAG = PurchaseConfirmationDialog.class.getSimpleName();
    /**
     * Argument key for the text. The value lives in the fragment arguments, which the framework
     * restores with the fragment; the fields below are not restored.
     */
    private static final String KEY_CONTENT = "com.dorbetor.mobile.ui.gift.dialog.PurchaseConfirmationDialogFragment.KEY_CONTENT";

    private VkycRejectDialogBinding binding;
    /**
     * Set only through attach. Both fields stay null when the framework recreates the fragment,
     * which is why onViewCreated and the click handlers check them.
     */
    private ActCommon activity;
    private ConfirmationListener listener;

    /**
     * Creates the dialog with its text in the arguments; onViewCreated reads it back under the
     * same key.
     */
    public static PurchaseConfirmationDialog newInstance(String content) {
        PurchaseConfirmationDialog dialogFragment = new PurchaseConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    public void attach(ActCommon activity, ConfirmationListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VkycRejectDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();

        // A missing key shows an empty line rather than null.
        binding.primaryText.setAnyText(data.getString(KEY_CONTENT,""));
        // After process recreation attach() has not run again, so the hosting activity is used.
        if (activity == null && getActivity() instanceof ActCommon) {
            activity = (ActCommon) getActivity();
        }
        if (activity != null) {
            // Runs only when an activity is known, because the background drawable's id is
            // resolved through ActCommon.getResourceId with type color and name theme.
            binding.closeButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity,"color","theme")));
        }


        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, as after recreation, the tap only dismisses.
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm();
                dismiss();
            }
        });
    }

    public interface ConfirmationListener {
        void onConfirm();
        void onCancel();
    }

}
