/*
 * Full-screen dialog that previews a gift voucher before sending and reports confirm or cancel to
 * an optional listener. The voucher and its image come in through the constructor. onCreate fills
 * the views from them and styles the texts and buttons with theme resources looked up by name. The
 * send button and the header text each notify the listener, if one is set, and then dismiss the
 * dialog.
 */
package app.gift.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftImage;
import com.dorbetor.mobile.models.gift.GiftVoucher;

import app.base.BaseActivity;
import app.databinding.GiftSendDialogLayoutBinding;

public class GiftVoucherDialog extends Dialog {
    private BaseActivity context;
    private VoucherActionListener listener;
    private GiftVoucher voucher;
    private GiftImage image;
    private GiftSendDialogLayoutBinding binding;

    public interface VoucherActionListener {
        void onConfirm();
        void onCancel();
    }

    public GiftVoucherDialog(BaseActivity context, int themeResId, GiftVoucher voucher, GiftImage image) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.voucher = voucher;
        this.image = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = GiftSendDialogLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // With no voucher, the layout is shown unstyled and without click handlers, so the dialog
        // can only be closed by cancelling it.
        if(voucher == null)
            return;

        binding.messageText.setTextColor(ContextCompat.getColor(
                context,
                context.getResourceId(context, "color", "theme")));

        binding.titleText.setTextColor(ContextCompat.getColor(
                context,
                context.getResourceId(context, "color", "theme")));

        binding.titleText.setBackground(ContextCompat.getDrawable(
                context,
                context.getResourceId(context, "drawable", "bg_gift_amount_dotted")));

        binding.sendButton.setBackground(ContextCompat.getDrawable(
                context,
                context.getResourceId(context, "drawable", "bg_gift_button")));

        String from = voucher.getGiftFrom();
        String amount = voucher.getAmount();
        String number = voucher.getPayeeMobileNo();

        // image is dereferenced without a check, so it must be non-null whenever voucher is.
        Glide.with(context)
                .load(image.getImagePath())
                .into(binding.giftIcon);

        binding.toText.setText(voucher.getMessage());
        binding.messageText.setText(from);
        binding.titleText.setText(context.getString(R.string.lkr_amount, amount));
        // The recipient line gets the payee number and an empty string for the format's second
        // argument.
        binding.fromText.setText(context.getString(R.string.to_number_name, number, ""));

        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is called before dismiss, and with no listener the tap just
                    // closes the dialog.
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        binding.headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setListener(VoucherActionListener listener) {
        // Can be set even after the dialog is shown, because the click handlers read the field
        // when tapped.
        this.listener = listener;
    }
}
