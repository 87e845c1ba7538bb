package app.gift.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.databinding.GiftPurchaseConfirmationBinding;
import app.format.DateUtils;

/**
 * Confirmation screen shown after a gift purchase. setup() is called before the view is created;
 * without it, as after process recreation, the hosting activity is used.
 */
public class PurchaseConfirmationFragment extends DialogFragment {
    public static final String TAG = PurchaseConfirmationFragment.class.getSimpleName();
    private static final String KEY_CONTENT = "com.dorbetor.mobile.ui.gift.dialog.PurchaseConfirmationDialogFragment.KEY_CONTENT";

    private ConfirmationListener listener;
    private GiftPurchaseConfirmationBinding binding;
    private ActCommon context;

    public interface ConfirmationListener {
        void onConfirm();
        void onCancel();
    }

    public static PurchaseConfirmationFragment newInstance(String content) {
        PurchaseConfirmationFragment fragment = new PurchaseConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GiftPurchaseConfirmationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            // The timestamp is the time the view is created, not the purchase time taken from the
            // arguments.
            String dateTime = DateUtils.formatNow("EEEE d MMMM yyyy hh:mm a");
            String to = args.getString(KEY_CONTENT);
            binding.description.setText(getString(R.string.gift_success_content, to, dateTime));
        }

        // A missing context, as after process recreation without setup(), falls back to the
        // hosting activity; without one the default background is kept.
        if (context == null && getActivity() instanceof ActCommon) {
            context = (ActCommon) getActivity();
        }
        if (context != null) {
            binding.btnPositive.setBackground(
                    ContextCompat.getDrawable(
                            context,
                            context.getResourceId(context, "color", "theme")));
        }

        binding.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons notify the listener before calling dismiss(), so the callback runs
                // while the fragment is still attached.
                if (listener != null)
                    listener.onConfirm();
                dismiss();
            }
        });

        binding.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setup(ActCommon context, ConfirmationListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
