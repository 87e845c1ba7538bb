/*
 * Shows one split bill passed in through the launching Intent and lets the user act on it.
 * onCreate reads a serialized BillDetail from the "bill" extra, and the presence of a "type" extra
 * switches between a received-bill view (accept and reject controls plus the receiver's own
 * status) and a sent-bill view (a close control). The creator's data fills the name, amount, date
 * and photo, and participants are listed through the inner RecyclerView adapter. Accept hands off
 * to a payment screen, while reject and close go through confirmation dialogs and then send PUT or
 * DELETE requests, finishing the screen when the server reports success.
 */
package com.dorbetor.mobile.ui.bill_split;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bill_split.BillDetail;
import com.dorbetor.mobile.models.bill_split.BillParticipantDetails;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import kotlin.Unit;
import app.format.DateUtils;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;

import java.text.ParseException;
import java.util.ArrayList;

public class ActShowBill extends ActCommon {
    /**
     * Set once from the "bill" extra in onCreate and read by every later action; it stays null
     * when that extra is absent, and closeBill, rejectBill and openPayment all dereference it.
     */
    BillDetail bill;
    boolean loaded = false;
    private TextView amountText;
    private TextView billDateText;
    private ImageView billImage;
    private TextView closeDateText;
    RecyclerView participantList;
    private LinearLayout buttonLayout;
    private RelativeLayout requestLayout;
    private RelativeLayout closeLayout;
    private TextView requestAmountText;
    private Button acceptButton;
    private Button rejectButton;
    private Button closeButton;
    private TextView createdByText;
    private RelativeLayout billPopup;
    private ImageView billImagePopup;
    private Button closePopUpButton;
    private RelativeLayout receiverStatusLayout;
    private TextView receiverStatusText;
    private TextView receiverStatusDateText;
    private RelativeLayout photoLayout;
    private LinearLayout closeStateLayout;
    private LinearLayout cardLayout;
    private Button retakeButton;

    /**
     * Binds the view fields to the act_show_bill layout, so it must run after setContentView and
     * before onCreate touches any field; billNameText, declared at the end of the class, is bound
     * here too.
     */
    private void initViews() {
        amountText = (TextView) findViewById(R.id.tvAmount);
        billDateText = (TextView) findViewById(R.id.tvBillDate);
        billImage = (ImageView) findViewById(R.id.ivBillPhoto);
        participantList = (RecyclerView) findViewById(R.id.lvParticipant);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeDateText = (TextView) findViewById(R.id.tvCloseDate);
        closeLayout = (RelativeLayout) findViewById(R.id.lytClose);
        requestLayout = (RelativeLayout) findViewById(R.id.lytRequest);
        requestAmountText = (TextView) findViewById(R.id.tvRequestAmount);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        rejectButton = (Button) findViewById(R.id.btnReject);
        buttonLayout = (LinearLayout) findViewById(R.id.lytBtn);
        billNameText = (TextView) findViewById(R.id.tvBillName);
        createdByText = (TextView) findViewById(R.id.tvCreatedBy);
        closePopUpButton = (Button) findViewById(R.id.btnClosePopUp);
        billPopup = (RelativeLayout) findViewById(R.id.lytBillPopup);
        billImagePopup = (ImageView) findViewById(R.id.ivBillImage);
        closePopUpButton = (Button) findViewById(R.id.btnClosePopUp);
        receiverStatusLayout = (RelativeLayout) findViewById(R.id.lytReciverStatus);
        receiverStatusText = (TextView) findViewById(R.id.tvReciverStatus);
        receiverStatusDateText = (TextView) findViewById(R.id.tvReciverStatusDate);
        photoLayout = (RelativeLayout) findViewById(R.id.lytPhoto);
        closeStateLayout = (LinearLayout) findViewById(R.id.lytCloseState);
        cardLayout = (LinearLayout) findViewById(R.id.lytCard);
        retakeButton = (Button) findViewById(R.id.btnRetake);
    }

    /**
     * Reuses the logout confirmation layout, replacing its title, message and OK label. Tapping
     * outside does not dismiss it, so the user must choose. OK starts the reject request before
     * dismissing, and Cancel only dismisses.
     */
    private void showRejectDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);

        tvTitle.setText(getString(R.string.reject));
        tvMessage.setText(getString(R.string.want_to_reject_bill));
        btnOk.setText(getString(R.string.yes));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectBill();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Always returns true, but only the left action-bar icon triggers navigation back.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Builds the URL from the configured base plus "/" and the creator entry's id, then sends a
     * DELETE with the stored account token. Success needs both HTTP 200 and a response code that
     * matches ResponseCode.success; only then is the server's message shown and the activity
     * finished. Any other status or response code shows the generic server error and leaves the
     * screen open.
     */
    public void closeBill() {
        String url = app.getSettings().getFenroTecUrl() + "/" + bill.getCreator().getId();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).delete(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // Hides the progress indicator on every response before branching, so it is
                // cleared on both success and error paths.
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject json = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(json.getResponseCode())) {

                        // The inner response object is turned back into text with toString and
                        // parsed a second time, so that text must be JSON matching
                        // PaymentResponse.
                        PaymentResponse transferResponse = gson.fromJson(json.getResponseObject().toString(), PaymentResponse.class);
                        showMessage(getString(R.string.success), transferResponse.getMessage(), MessageType.SUCCESS, getString(R.string.ok));
                        finish();
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }


    /**
     * Only request code 1053 together with result code 302 triggers closeBill; every other result
     * goes to the superclass alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1053 && resultCode == 302) {
            closeBill();
        }
    }

    /**
     * Builds the whole screen from the Intent extras. The toolbar's back action is wired first,
     * then views are bound, and then the bill decides which sections are visible and which
     * listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_bill);
        AppToolBar toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    // Function1 requires a Unit return, and returning null satisfies the Java
                    // signature; the value is not used.
                    return null;
                }
            });
        }
        initViews();
        // Everything below runs only when a "bill" extra exists; without it the layout stays as
        // inflated, with no data and no listeners.
        if (getIntent().hasExtra("bill")) {
            bill = (BillDetail) getIntent().getSerializableExtra("bill");
            // Only the presence of "type" is checked, not its value, to choose the received-bill
            // mode.
            if (getIntent().hasExtra("type")) {
                toolBar.setTitle(getString(R.string.received_bill));
                // When the receiver is still pending and the bill is open, the status row is
                // hidden and the accept/reject buttons stay. Otherwise the status row is shown,
                // and an ACCEPTED or REJECTED receiver also hides the buttons. A pending receiver
                // on a bill that is not open keeps the buttons, and any other status leaves the
                // status text as the layout has it.
                if (bill.getReceivedOwner().getStatus().equalsIgnoreCase("PENDING")
                        && bill.getCreator().getStatus().equalsIgnoreCase("OPEN")) {
                    requestLayout.setVisibility(View.VISIBLE);
                    receiverStatusLayout.setVisibility(View.GONE);
                } else {
                    requestLayout.setVisibility(View.VISIBLE);
                    receiverStatusLayout.setVisibility(View.VISIBLE);
                    if (bill.getReceivedOwner().getStatus().equalsIgnoreCase("PENDING")) {
                        receiverStatusText.setText(getString(R.string.pending));
                        receiverStatusText.setTextColor(getResources().getColor(R.color.insu_stat_pending));
                        receiverStatusDateText.setVisibility(View.GONE);
                    } else if (bill.getReceivedOwner().getStatus().equalsIgnoreCase("ACCEPTED")) {
                        receiverStatusText.setText(getString(R.string.accepted_status));
                        receiverStatusText.setTextColor(getResources().getColor(R.color.insu_stat_success));
                        buttonLayout.setVisibility(View.GONE);
                        // The date is expected in the pattern yyyy-MM-dd'T'HH:mm:ssZ, with a
                        // numeric zone offset, and is rewritten in the display format from
                        // settings. On any exception, the raw string is shown after " on "
                        // instead.
                        if (bill.getReceivedOwner().getUpdatedDate() != null) {
                            try {
                                receiverStatusDateText.setText(" on " + DateUtils.reformatDate(bill.getReceivedOwner().getUpdatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", app.getSettings().getDisplayDateFormat()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                receiverStatusDateText.setText(" on " + bill.getReceivedOwner().getUpdatedDate());
                            }
                        }
                    } else if (bill.getReceivedOwner().getStatus().equalsIgnoreCase("REJECTED")) {
                        receiverStatusText.setText(getString(R.string.rejected));
                        receiverStatusText.setTextColor(getResources().getColor(R.color.insu_stat_expired));
                        buttonLayout.setVisibility(View.GONE);
                        if (bill.getReceivedOwner().getUpdatedDate() != null) {
                            try {
                                receiverStatusDateText.setText(" on " + DateUtils.reformatDate(bill.getReceivedOwner().getUpdatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", app.getSettings().getDisplayDateFormat()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                receiverStatusDateText.setText(" on " + bill.getReceivedOwner().getUpdatedDate());

                            }
                        }
                    }
                }
                createdByText.setVisibility(View.VISIBLE);
                // The contribution amount is shown exactly as the model returns it, with no
                // currency prefix or formatting.
                requestAmountText.setText(bill.getReceivedOwner().getContributionAmount());
                acceptButton.setOnClickListener(this::onAcceptClicked);
                rejectButton.setOnClickListener(this::onRejectClicked);
            } else {
                toolBar.setTitle(getString(R.string.sent_bills));
                requestLayout.setVisibility(View.GONE);
                receiverStatusLayout.setVisibility(View.GONE);
                createdByText.setVisibility(View.GONE);
            }
            // Capitalises only the first character, so "dinner out" becomes "Dinner out". The
            // isEmpty check guards substring(0, 1), which would throw on an empty name.
            if (!bill.getCreator().getBillName().isEmpty()) {
                String name = bill.getCreator().getBillName();
                billNameText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            }
            // In sent mode this text is still set but stays hidden, because createdByText was made
            // GONE above.
            createdByText.setText(getString(R.string.created_by) + " " + bill.getCreator().getBillCreatorName());
            amountText.setText(bill.getCreator().getTotalBillAmout());
            // Two separate blocks load the same image path. This one fills the full-size popup
            // image and makes the thumbnail tappable, hiding the whole photo section when the path
            // is empty. A null path makes isEmpty throw, and the catch hides the section too.
            try {
                if (!bill.getCreator().getBillImagePath().isEmpty()) {
                    Glide.with(this).load(bill.getCreator().getBillImagePath()).into(billImagePopup);
                    billImage.setOnClickListener(this::onBillImageClicked);
                } else {
                    photoLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                photoLayout.setVisibility(View.GONE);
            }
            // Loads the thumbnail itself. An empty or null path hides just the image view, which
            // is already inside the hidden photo section in that case.
            try {
                if (!bill.getCreator().getBillImagePath().isEmpty()) {
                    Glide.with(this).load(bill.getCreator().getBillImagePath()).into(billImage);
                } else
                    billImage.setVisibility(View.GONE);
            } catch (Exception e) {
                billImage.setVisibility(View.GONE);
            }
            try {
                // Shows the creation date in the settings display format, falling back to the raw
                // server string when reformatting throws.
                billDateText.setText(DateUtils.reformatDate(bill.getCreator().getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", app.getSettings().getDisplayDateFormat()));
            } catch (Exception e) {
                e.printStackTrace();
                billDateText.setText(bill.getCreator().getCreatedDate());
            }


            // With no participants, both the "split between" heading and the list are hidden, and
            // participantAdapter stays null.
            if (bill.getParticipant().size() > 0) {
                findViewById(R.id.tvSplitBetween).setVisibility(View.VISIBLE);
                participantList.setVisibility(View.VISIBLE);
                participantAdapter = new BillParticipantAdapter(this, bill.getParticipant());
                participantList.setAdapter(participantAdapter);
                participantList.setLayoutManager(new LinearLayoutManager(this));
            } else {
                findViewById(R.id.tvSplitBetween).setVisibility(View.GONE);
                participantList.setVisibility(View.GONE);
            }

            // A closed bill hides the accept/reject buttons and the close control and shows the
            // closed-state row. Its date uses a fixed pattern rather than the settings display
            // format. Only ParseException is caught here, so the fallback to the raw date covers
            // only parse failures.
            if (bill.getCreator().getStatus().equalsIgnoreCase("CLOSED")) {
                buttonLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                closeStateLayout.setVisibility(View.VISIBLE);
                try {
                    closeDateText.setText(" on " + DateUtils.reformatDate(bill.getCreator().getUpdatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy , HH:mm"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    closeDateText.setText(" on " + bill.getCreator().getUpdatedDate());
                }
            } else {
                // The close control appears only for sent bills that are not yet closed; received
                // bills never get it.
                if (!getIntent().hasExtra("type")) {
                    closeLayout.setVisibility(View.VISIBLE);
                } else {
                    closeLayout.setVisibility(View.GONE);
                }
                closeStateLayout.setVisibility(View.GONE);
            }
            // The close listener is attached in every case, but the button can be reached only
            // when closeLayout is visible.
            closeButton.setOnClickListener(this::onCloseClicked);
            closePopUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    billPopup.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Runs on every return to the foreground, so the themed backgrounds and colours are looked up
     * again by resource name each time, after the views bound in onCreate exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cardLayout.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_outline_10dp_1dp")));
        createdByText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        acceptButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        retakeButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
        closeButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Chooses ActPaymentUpper on API 23 (Marshmallow) and above and ActPaymentLower below that. It
     * passes the bill-split payee type name, an empty logo, the receiver's contribution as the
     * amount, the creator's name and the whole serialized bill. It uses startActivity, so no
     * result comes back from here to onActivityResult.
     */
    public void openPayment() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(this, ActPaymentUpper.class);
        } else {
            intent = new Intent(this, ActPaymentLower.class);
        }
        intent.putExtra("payee_type", PayeeTypes.Bill_Split.name());
        intent.putExtra("logo", "");
        intent.putExtra("amount", bill.getReceivedOwner().getContributionAmount());
        intent.putExtra("name", bill.getCreator().getBillCreatorName());
        intent.putExtra("split_bill", bill);

        startActivity(intent);
    }

    /**
     * Sends a PUT to the configured base plus "/" and the receiving owner's id, with the stored
     * token and normal priority. The response is handled like closeBill: HTTP 200 plus a success
     * code shows the server message and finishes, and anything else shows the generic server
     * error.
     */
    public void rejectBill() {
        String url = app.getSettings().getFenroTecUrl() + "/" + bill.getReceivedOwner().getId();
        String token = AccountHelper.getSettingValue(this);
        app.getApiClient(this).put(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject json = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(json.getResponseCode())) {

                        PaymentResponse transferResponse = gson.fromJson(json.getResponseObject().toString(), PaymentResponse.class);
                        showMessage(getString(R.string.success), transferResponse.getMessage(), MessageType.SUCCESS, getString(R.string.close));
                        finish();
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Uses close_bill_layout with its own text. Tapping outside does not dismiss it, OK starts the
     * close request before dismissing, and Cancel only dismisses.
     */
    public void showCloseDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.close_bill_layout);

        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBill();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Click targets attached as method references in onCreate; each one only forwards to the
     * payment screen or to a dialog.
     */
    private void onAcceptClicked(View view) {
        openPayment();
    }

    private void onRejectClicked(View v) {
        showRejectDialog();
    }


    private void onBillImageClicked(View view) {
        showBillPopup();
    }


    private void onCloseClicked(View v) {
        showCloseDialog();
    }


    /**
     * The popup image was already loaded in onCreate, so this only reveals the overlay; the
     * popup's close button hides it again.
     */
    private void showBillPopup() {
        billPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes directly without calling the superclass, so every back path, including the toolbar,
     * simply ends this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Renders each participant's name, contribution, creation date and coloured status. It keeps
     * the same list reference it is given, so later changes to that list show up only after the
     * adapter is notified.
     */
    public class BillParticipantAdapter extends RecyclerView.Adapter<BillParticipantAdapter.ParticipantViewHolder> {
        ArrayList<BillParticipantDetails> participants;
        Context context;

        public BillParticipantAdapter(Context context, ArrayList<BillParticipantDetails> participants) {
            this.context = context;
            this.participants = participants;
        }

        public class ParticipantViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView statusText;
            TextView dateText;
            TextView amountText;
            ImageView profileImage;

            public ParticipantViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tvName);
                statusText = view.findViewById(R.id.tvStatus);
                dateText = view.findViewById(R.id.tvDate);
                amountText = view.findViewById(R.id.tvAmount);
                profileImage = view.findViewById(R.id.ivProfile);
            }
        }


        @Override
        public void onBindViewHolder(ParticipantViewHolder holder, int position) {
            BillParticipantDetails participant = participants.get(position);
            holder.nameText.setText(participant.getParticipantName());
            holder.amountText.setText(getString(R.string.rs) + participant.getContributionAmount());
            try {
                holder.dateText.setText(DateUtils.reformatDate(participant.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy , HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dateText.setText(participant.getCreatedDate());
            }
            if (participant.getStatus().equalsIgnoreCase("Accepted")) {
                holder.statusText.setTextColor(getResources().getColor(R.color.light_green));
                holder.statusText.setText("Accepted");
            } else if (participant.getStatus().equalsIgnoreCase("Rejected")) {
                holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
                holder.statusText.setText("Rejected");
            } else if (participant.getStatus().equalsIgnoreCase("Pending")) {
                holder.statusText.setTextColor(getResources().getColor(R.color.orange));
                holder.statusText.setText("Pending");
            } else if (participant.getStatus().equalsIgnoreCase("Closed")) {
                holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
                holder.statusText.setText("Closed");
            }
        }

        @Override
        public ParticipantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates against the parent for correct layout parameters but with attachToRoot
            // false, because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.participant_item, viewGroup, false);
            return new ParticipantViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return participants.size();
        }
    }

    /**
     * Assigned in onCreate only when the bill has at least one participant; otherwise it remains
     * null.
     */
    BillParticipantAdapter participantAdapter;
    private TextView billNameText;

}
