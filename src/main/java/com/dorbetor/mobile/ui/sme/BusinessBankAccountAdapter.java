/*
 * Binds a list of business bank accounts to rows showing logo, nickname, masked number, a
 * selection check and an eye toggle. Each bind gives the row a fresh revealed flag and an
 * AccountToggleListener, so rows start masked. Tapping the check of an unselected account opens a
 * confirmation dialog. Confirming posts the account's upid to the change-selected-account endpoint
 * and, on success, moves the "Y" flag to that position and rebinds every row. The toggle and
 * selection paths both cast the context to ActBusinessBankAccounts.
 */
package com.dorbetor.mobile.ui.sme;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessBankAccount;
import com.dorbetor.mobile.models.sme.InstrumentStatusChangeRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import account.AccountHelper;

import app.ui.alert.MessageType;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.network.ResponseListener;

/**
 * Business Bank Account List Adapter
 *
 */
public class BusinessBankAccountAdapter extends RecyclerView.Adapter<BusinessBankAccountAdapter.AccountViewHolder> {

    Context context;
    /**
     * The caller owns this list; changeSelectedAccount edits its flags in place and getItemCount
     * reads its size.
     */
    ArrayList<BusinessBankAccount> accounts;

    public BusinessBankAccountAdapter(Context context, ArrayList<BusinessBankAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        LinearLayout accountItemLayout;
        RoundedImageView logoImage;
        TextView numberText;
        TextView nameText;
        ImageView eyeIcon;
        ImageView selectCheck;
        /**
         * Captured once per holder from the layout's initial eye drawable, so each rebind can
         * restore the masked-state icon after it was swapped to the open eye.
         */
        Drawable maskedEyeImage;

        public AccountViewHolder(View view) {
            super(view);

            accountItemLayout = view.findViewById(R.id.accListItem);
            logoImage = view.findViewById(R.id.ivBankLogo);
            selectCheck = view.findViewById(R.id.cBoxSelectAccount);
            nameText = view.findViewById(R.id.tvAccName);
            numberText = view.findViewById(R.id.tvAccNumber);
            eyeIcon = view.findViewById(R.id.ivEye);
            maskedEyeImage = eyeIcon.getDrawable();
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_bank_acc_item, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int pos) {
        // Cast to ActCommon only for getResourceId, which looks up the selected-state drawables by
        // name at runtime.
        final ActCommon activity = (ActCommon) context;
        final BusinessBankAccount account = accounts.get(pos);


        com.bumptech.glide.Glide
                .with(context)
                .load(account.getLogo())
                .into(holder.logoImage);

        holder.numberText.setText(account.getAccountNo());
        holder.nameText.setText(account.getNickname());

        // An account counts as selected when its flag equals "Y" ignoring case; any other value,
        // including null, gets the plain border and grey circle.
        if ("Y".equalsIgnoreCase(account.getIsSelectedAccount())) {
            holder.accountItemLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_outline_10dp_2dp")));
            holder.selectCheck.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "ic_tick")));
        }
        else {
            holder.accountItemLayout.setBackground(context.getDrawable(R.drawable.border_accounts));
            holder.selectCheck.setBackground(context.getDrawable(R.drawable.circle_gray));
        }

        holder.selectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, and tapping the already-selected account does
                // nothing, so no request is sent to reselect it.
                if (!"Y".equalsIgnoreCase(account.getIsSelectedAccount()))
                    showConfirmDialog(pos, account.getUpid());
            }
        });

        // A fresh array per bind resets the revealed state to false, and the icon and masked text
        // are reset to match. A recycled holder therefore never shows the previous row's unmasked
        // number or open eye.
        final boolean[] selected = {false};
        holder.eyeIcon.setImageDrawable(holder.maskedEyeImage);

        // Each bind attaches a new listener, replacing the one from any earlier bind of this
        // holder.
        holder.eyeIcon.setOnClickListener(new AccountToggleListener(this, selected, account, holder));
    }

    /**
     * This method notifies the server and changes the selected account.
     * @param pos int, position of selected account
     * @param upid String, upid of selected account
     */
    private void changeSelectedAccount(final int pos, String upid) {
        // The request body carries only the upid; the business account id goes into the URL.
        InstrumentStatusChangeRequest request = new InstrumentStatusChangeRequest();
        request.setUpid(upid);

        final ActBusinessBankAccounts activity = (ActBusinessBankAccounts)context;

        String url = activity.app.getSettings().getChangeSelectedAccountUrl(activity.businessAccount.getId());
        String headers = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        activity.app.getApiClient(activity).post(request,
                url,
                headers, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        activity.showProgress(false);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();

                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);

                            // Success here is the literal code "000"; any other code, or a non-200
                            // status, leaves the list unchanged.
                            if (ipayResponseObject.getResponseCode().equals("000")) {
                                // Every "Y" is cleared before the chosen one is set, so exactly
                                // one account ends up selected; for example, flags [Y, N, N] with
                                // pos 2 become [N, N, Y].
                                for (int i=0;i<accounts.size();i++) {
                                    if ("Y".equalsIgnoreCase(accounts.get(i).getIsSelectedAccount()))
                                        accounts.get(i).setIsSelectedAccount("N");
                                }

                                accounts.get(pos).setIsSelectedAccount("Y");

                                // Rebinding all rows redraws the borders and check icons and also
                                // resets every eye toggle to masked.
                                notifyDataSetChanged();
                                activity.showMessage(context.getString(R.string.success), null,
                                        MessageType.SUCCESS, context.getString(R.string.close));

                            } else {
                                // Same error mapping as BankNumberCallback: code "504" shows the
                                // connection dialog, a server message is shown when present, and
                                // otherwise the generic server error appears.
                                IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    activity.showInfoDialog(context.getString(R.string.oops), context.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, context.getString(R.string.close));
                                }
                                else if (error.getErrorMessage() != null)
                                    activity.showMessage(context.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, context.getString(R.string.close));
                                else
                                    activity.showMessage(context.getString(R.string.error), context.getString(R.string.error_server), MessageType.ERROR,context.getString(R.string.close));
                            }

                        } else {
                            activity.showMessage(context.getString(R.string.error), context.getString(R.string.error_server), MessageType.ERROR,context.getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Builds an untitled modal dialog that outside taps cannot dismiss; only Yes triggers
     * changeSelectedAccount, and both buttons dismiss the dialog.
     */
    private void showConfirmDialog(final int pos, final String upid) {
        final Dialog dialog = new Dialog(context);

        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the rounded background is applied only when a window
        // exists.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.dialog_box));

        dialog.setContentView(R.layout.bank_acc_change_dialog);

        TextView message = dialog.findViewById(R.id.tvMsg);
        TextView noBtn = dialog.findViewById(R.id.btnNo);
        TextView yesBtn = dialog.findViewById(R.id.btnYes);

        message.setText(context.getString(R.string.bus_bank_acc_change_confirm_dialog));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before dismiss; its progress indicator and result message
                // come from the activity, not from this dialog.
                changeSelectedAccount(pos, upid);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

}
