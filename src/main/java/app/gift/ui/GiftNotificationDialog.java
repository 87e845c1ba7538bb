/*
 * Full-screen dialog that shows a received gift notification and reports accept or decline to a
 * listener. setNotification and setListener must be called before the dialog is first shown.
 * onCreate rebuilds the GiftNotification from the notification payload at that point, and both
 * action controls need listener, gift and notification to be non-null, otherwise taps do nothing.
 * Title, follow-up title and price texts take the theme colour that the activity looks up by name.
 */
package app.gift.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftNotification;
import com.dorbetor.mobile.models.notification.NotificationResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.databinding.GiftDialogBinding;

public class GiftNotificationDialog extends Dialog {
    private ActCommon context;
    private GiftNotification gift;
    private NotificationResponse notification;
    private GiftActionListener listener;
    private GiftDialogBinding binding;

    public interface GiftActionListener {
        void onAccept(int id_transaction, int id_notification);
        void onDecline(int id_transaction, int id_notification);
    }

    public GiftNotificationDialog(ActCommon context, int themeResId) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = GiftDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        // Makes the window fill the screen in both directions once the content view is set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The gift is rebuilt by round-tripping the notification payload through JSON. gift stays
        // null unless setNotification was called before the dialog is shown.
        if(this.notification != null) {
            Gson gson = new Gson();
            String json = gson.toJson(notification.getData().getData());
            gift = gson.fromJson(json, GiftNotification.class);
        }

        // The colour resource named "theme" is resolved at runtime through the activity's
        // getResourceId, so the shown colour depends on what that lookup returns.
        binding.title.setTextColor(ContextCompat.getColor(
                context,
                context.getResourceId(context, "color", "theme")));

        binding.titleAfter.setTextColor(ContextCompat.getColor(
                context,
                context.getResourceId(context, "color", "theme")));

        binding.priceAfter.setTextColor(ContextCompat.getColor(
                context,
                context.getResourceId(context, "color", "theme")));

        // Skipped when the block above was skipped, since gift is null then.
        if (gift != null) {
            binding.content.setText(context.getString(R.string.you_have_received_gift_from_name, gift.getSender()));
        }

        binding.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept passes the gift id as the transaction id, along with the notification id.
                // The dialog stays open after the call.
                if (listener != null && gift != null && notification != null) {
                    listener.onAccept(gift.getGiftId(), notification.getNotificationId());
                }
            }
        });

        binding.giftAfterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close control only dismisses and makes no listener call.
                dismiss();
            }
        });

        binding.layoutSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline is wired to the send-reply layout and passes the same two ids as accept.
                // The dialog also stays open here.
                if (listener != null && gift != null && notification != null) {
                    listener.onDecline(gift.getGiftId(), notification.getNotificationId());
                }
            }
        });
    }

    public void setNotification(NotificationResponse notification) {
        // Must be set before the dialog is first shown, because onCreate reads it when building
        // the gift.
        this.notification = notification;
    }

    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }
}
