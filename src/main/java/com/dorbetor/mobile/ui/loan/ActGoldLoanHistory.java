/*
 * Shows the signed-in user's loan history for one loan product taken from the launching Intent,
 * and lets the user rate loans that have reached a final status. Each time the screen resumes,
 * onResume reads the product and calls loadLoanHistory. That method fetches the list through the
 * API client, parses each JSON element into a LoanHistory, and hands the list to the inner
 * HistoryAdapter, or shows the empty view when the array is empty. The adapter binds title,
 * reformatted date, product logo and coloured status for each row, opens a detail screen on row
 * tap, and for status A or R shows either a rate button or the saved stars. The rating dialog
 * records the chosen star count, and submitRating sends it, then copies it onto the in-memory row
 * and redraws the list on success. loanProduct is shared by the activity and the adapter, so it
 * must be set before loading or binding.
 */
package com.dorbetor.mobile.ui.loan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import account.AccountHelper;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.loan.GoldLoan;
import com.dorbetor.mobile.models.loan.LoanHistory;
import com.dorbetor.mobile.models.loan.LoanProduct;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import api.RequestPriority;
import api.ResponseCode;

import kotlin.jvm.functions.Function1;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

/**
 * Screen activity built on ActCommon, which supplies the unqualified app, showProgress,
 * showMessage and showInfoDialog used throughout this class and its inner adapter.
 */
public class ActGoldLoanHistory extends ActCommon {

    /**
     * List of history rows, given a fresh layout manager and adapter on each successful load and
     * hidden when the server returns an empty array.
     */
    RecyclerView historyList;
    /**
     * Plain layout container used as the new-loan button; its click listener is set in onCreate.
     */
    RelativeLayout newLoanButton;
    /**
     * Product whose history is shown, re-read from the Intent in every onResume; the adapter reads
     * it for each row's logo and for the detail screen extra.
     */
    LoanProduct loanProduct;
    /**
     * Shown in place of historyList only when the parsed response array has zero elements.
     */
    RelativeLayout emptyView;

    /**
     * Passes the current product on under the same "product" key this activity reads in onResume,
     * so the new-request screen gets the product being viewed.
     */
    private void openNewLoanRequest() {

        Intent intent = new Intent(this, ActNewLoanRequest.class);

        intent.putExtra("product", loanProduct);

        startActivity(intent);

    }

    /**
     * Only the left action bar icon closes the screen, but the method returns true for any view,
     * so every click passed here is reported as handled.
     */
    public boolean actionBarClick(View v) {

        if (v.getId() == R.id.ivActionBarLeft) {

            finish();
        }

        return true;
    }

    /**
     * The user id is looked up from settings keyed by the product id turned into a String, so a
     * product with id 7 uses key "7". Progress is shown before the request and hidden first thing
     * in the callback, so it clears on every outcome. The result replaces the whole list instead
     * of merging into it.
     */
    public void loadLoanHistory() {

        String userId = app.getSettings().getLoanHistoryUserId(String.valueOf(loanProduct.getId()));

        String loginID = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).getLoanHistory(null, userId, loginID,
                new ResponseListener() {

                    @Override
                    public void onResponse(String response, int responseCode) {

                        showProgress(false);

                        // Any non-200 status skips parsing and falls through to the generic server
                        // error further down.
                        if (responseCode == HttpURLConnection.HTTP_OK) {

                            Gson gson = new Gson();

                            // Anything thrown while parsing, such as a response object that is not
                            // a JSON array, jumps to the catch block. That block re-reads the same
                            // body as a single-object response carrying an error.
                            try {

                                IpayResponseArray historyResponse = gson.fromJson(response, IpayResponseArray.class);

                                ArrayList<LoanHistory> histories = new ArrayList<LoanHistory>();

                                // The response object is serialised back to text and reparsed as a
                                // JSONArray, so each element can be handed to Gson on its own as a
                                // LoanHistory.
                                JSONArray jsonArray = new JSONArray(historyResponse.getResponseObject().toString());

                                // An empty array is a normal result here. It shows the empty view
                                // rather than an error.
                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        histories.add(gson.fromJson(jsonArray.get(i).toString(), LoanHistory.class));
                                    }

                                    // A new manager and adapter are created on every load, so
                                    // returning to the screen rebuilds every row from the server
                                    // data.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActGoldLoanHistory.this);

                                    historyList.setLayoutManager(layoutManager);

                                    HistoryAdapter adapter = new HistoryAdapter(ActGoldLoanHistory.this, histories);

                                    historyList.setAdapter(adapter);

                                    historyList.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);

                                } else {

                                    historyList.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {

                                // In the error path the body is read as one object whose payload
                                // is an IpayError. An error code of "504", compared
                                // case-insensitively, shows the connection dialog with 1012 as its
                                // fourth argument, where submitRating passes 0.
                                IpayResponseObject generalResponse = gson.fromJson(response, IpayResponseObject.class);

                                IpayError error = gson.fromJson(generalResponse.getResponseObject().toString(), IpayError.class);

                                if ("504".equalsIgnoreCase(error.getErrorCode())) {

                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else {

                                    // If the server gives no error message, the generic server
                                    // string is used so the user still sees an error.
                                    if (error.getErrorMessage() != null) {

                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else {

                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    }
                                }
                            }

                        } else {

                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below. The fields they fill are
        // later used by the loadLoanHistory callback.
        setContentView(R.layout.act_gold_loan_history);

        historyList = (RecyclerView) findViewById(R.id.lvLoanHistory);

        newLoanButton = (RelativeLayout) findViewById(R.id.btnNewLoan);

        emptyView = (RelativeLayout) findViewById(R.id.empty);

        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);

        // The toolbar lookup may return null. In that case no title or back listener is set, but
        // the rest of the screen still works.
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.gold_loan));
            // The toolbar takes a Kotlin Function1<View, Unit>, so the Java listener returns a
            // value for Unit. The back arrow goes through onBackPressed, which finishes.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The lambda forwards to onNewLoanClicked, which ignores the view and opens the request
        // screen.
        newLoanButton.setOnClickListener(v -> onNewLoanClicked(v));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reading the product here rather than in onCreate means the history is fetched again each
        // time the screen comes back to the front. That includes after ActNewLoanRequest or
        // ActGoldLoanDetail closes, so new or changed loans appear.
        loanProduct = (LoanProduct) getIntent().getSerializableExtra("product");

        loadLoanHistory();
    }

    /**
     * The clicked view is not used. Every tap opens the same request screen for the current
     * product.
     */
    private void onNewLoanClicked(View v) {

        openNewLoanRequest();
    }

    /**
     * Back simply finishes this activity, the same as the toolbar arrow and the left action bar
     * icon.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Inner, non-static adapter, so it can use the activity's app, loanProduct, getString,
     * getResources and message helpers. It draws one row per LoanHistory, in the order the server
     * returned them.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        /**
         * Context used for loading images, building the rating dialog, drawables and the API
         * client. Layout inflation uses the parent's context instead.
         */
        Context context;

        /**
         * The list built by loadLoanHistory. submitRating changes its items in place, and
         * getItemCount reports its size.
         */
        ArrayList<LoanHistory> loans;

        /**
         * Holds the row's child views, looked up once per inflated row so rebinding a recycled row
         * skips the lookups.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            ImageView logo, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;
            TextView productTitle, date, rateButton, status;
            LinearLayout ratingLayout;
            RelativeLayout historyItem;

            public HistoryViewHolder(View itemView) {

                super(itemView);

                logo = (ImageView) itemView.findViewById(R.id.ivLogo);
                productTitle = (TextView) itemView.findViewById(R.id.tvProductTitle);
                date = (TextView) itemView.findViewById(R.id.tvDate);
                status = (TextView) itemView.findViewById(R.id.tvStatus);
                rateButton = (TextView) itemView.findViewById(R.id.btnRateIt);
                historyItem = (RelativeLayout) itemView.findViewById(R.id.lytHistoryItem);
                ratingLayout = (LinearLayout) itemView.findViewById(R.id.lytRating);
                // The five star views show a saved rating. onBindViewHolder fills the first N
                // solid for a rating of N.
                ratingStar1 = itemView.findViewById(R.id.star1);
                ratingStar2 = itemView.findViewById(R.id.star2);
                ratingStar3 = itemView.findViewById(R.id.star3);
                ratingStar4 = itemView.findViewById(R.id.star4);
                ratingStar5 = itemView.findViewById(R.id.star5);
            }
        }

        /**
         * Keeps the given list reference itself, so later changes to a LoanHistory in it show up
         * on the next rebind.
         */
        public HistoryAdapter(Context context, ArrayList<LoanHistory> loans) {

            this.context = context;

            this.loans = loans;
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the row view itself. The parent
            // is still passed so the row's layout params are applied.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loan_history_item, parent, false);

            return new HistoryViewHolder(view);
        }

        /**
         * Sends a rating for the row at position. The rating user id comes from a different
         * setting than the history request uses. On success the new rating is copied onto
         * loans.get(position) and the whole list is redrawn, which turns that row's rate button
         * into stars. The position must still refer to the same row when the response arrives.
         */
        private void submitRating(int position, GoldLoan goldLoan) {

            String userId = app.getSettings().getLoanRatingUserId();

            String loginId = AccountHelper.getSettingValue(context);

            showProgress(true);

            app.getApiClient(context).rateLoan(goldLoan, userId, loginId,
                    new ResponseListener() {

                        @Override
                        public void onResponse(String response, int responseCode) {

                            showProgress(false);

                            // Only HTTP 200 is parsed. Any other status gets the generic server
                            // error without reading the body.
                            if (responseCode == HttpURLConnection.HTTP_OK) {

                                Gson gson = new Gson();

                                IpayResponseObject generalResponse = gson.fromJson(response, IpayResponseObject.class);

                                // Unlike loadLoanHistory, HTTP 200 alone is not taken as success
                                // here. The body's own response code must match
                                // ResponseCode.success, otherwise its payload is read as an
                                // IpayError.
                                if (ResponseCode.success.matches(generalResponse.getResponseCode())) {

                                    showMessage(getString(R.string.success), getString(R.string.thank_you_for_your_feedback), MessageType.SUCCESS, getString(R.string.err_continue));

                                    // Only the rating from the sent GoldLoan is copied onto the
                                    // row; the comment is not stored in the list.
                                    loans.get(position).setCustomerRating(goldLoan.getCustomerRating());

                                    // Redraws every row, not just the rated one, which is enough
                                    // to switch its rate button to stars.
                                    notifyDataSetChanged();

                                } else {

                                    IpayError error = gson.fromJson(generalResponse.getResponseObject().toString(), IpayError.class);

                                    // Same 504 connection handling as the history load, but with 0
                                    // as the fourth argument to showInfoDialog.
                                    if ("504".equalsIgnoreCase(error.getErrorCode())) {

                                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                                    } else {

                                        if (error.getErrorMessage() != null) {

                                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        } else {

                                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                }
                            } else {

                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }, RequestPriority.NORMAL
            );
        }

        /**
         * Rebinds every view of the holder that the row's status uses, because holders are reused
         * for other positions when the list scrolls.
         */
        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {

            holder.productTitle.setText(loans.get(position).getLoanType());

            try {
                // Converts the server timestamp from an ISO-style pattern with a zone offset into
                // a weekday, day, month name and year form. If the text does not match the input
                // pattern, the catch shows the raw string unchanged.
                holder.date.setText(DateUtils.reformatDate(loans.get(position).getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
            } catch (ParseException e) {

                holder.date.setText(loans.get(position).getCreatedDate());
            }

            // Every row shows the product's logo, not a per-loan image, since all entries belong
            // to the product being viewed.
            Glide.with(context)
                    .load(loanProduct.getLoanLogoPath())
                    .into(holder.logo);

            // Status letters are compared case-insensitively: A approved in green, P pending in
            // orange, D declined and R rejected in red. Any other value leaves the status text and
            // colour as they are.
            if (loans.get(position).getStatus().equalsIgnoreCase("A")) {
                holder.status.setText(getString(R.string.approved));
                holder.status.setTextColor(getResources().getColor(R.color.light_green));
            } else if (loans.get(position).getStatus().equalsIgnoreCase("P")) {
                holder.status.setText(getString(R.string.pending));
                holder.status.setTextColor(getResources().getColor(R.color.orange));
            } else if (loans.get(position).getStatus().equalsIgnoreCase("D")) {
                holder.status.setText(getString(R.string.decline));
                holder.status.setTextColor(getResources().getColor(R.color.light_red));
            } else if (loans.get(position).getStatus().equalsIgnoreCase("R")) {
                holder.status.setText(getString(R.string.rejected));
                holder.status.setTextColor(getResources().getColor(R.color.light_red));
            }

            // The position is captured when the row is bound. The rate button, the detail listener
            // and later submitRating all use that index into loans.
            holder.rateButton.setOnClickListener(v -> onRateItClicked(position, v));

            // Tapping the row opens the detail screen with both the history entry and the product,
            // keyed "history" and "product".
            holder.historyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ActGoldLoanDetail.class);

                    intent.putExtra("history", loans.get(position));

                    intent.putExtra("product", loanProduct);

                    startActivity(intent);
                }
            });

            // Only approved (A) or rejected (R) loans take a rating. For these an empty rating
            // string means not yet rated, so the rate button is shown, otherwise the saved stars.
            if ((loans.get(position).getStatus().equalsIgnoreCase("A") || loans.get(position).getStatus().equalsIgnoreCase("R"))) {

                if (loans.get(position).getCustomerRating().isEmpty()) {

                    holder.rateButton.setVisibility(View.VISIBLE);

                    holder.ratingLayout.setVisibility(View.GONE);

                } else {

                    holder.rateButton.setVisibility(View.GONE);

                    holder.ratingLayout.setVisibility(View.VISIBLE);

                    // A rating of N from "1" to "5" fills stars one to N solid and the rest
                    // outline. For example, "3" gives three solid and two outline stars. Any other
                    // non-empty value changes no star images.
                    if (loans.get(position).getCustomerRating().equalsIgnoreCase("1")) {

                        holder.ratingStar1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));

                    } else if (loans.get(position).getCustomerRating().equalsIgnoreCase("2")) {

                        holder.ratingStar1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));

                    } else if (loans.get(position).getCustomerRating().equalsIgnoreCase("3")) {

                        holder.ratingStar1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));
                        holder.ratingStar5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));

                    } else if (loans.get(position).getCustomerRating().equalsIgnoreCase("4")) {

                        holder.ratingStar1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_blue));

                    } else if (loans.get(position).getCustomerRating().equalsIgnoreCase("5")) {

                        holder.ratingStar1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                        holder.ratingStar5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    }
                }

            } else {

                // Pending, declined and any other status hide both the rate button and the stars.
                holder.rateButton.setVisibility(View.GONE);
                holder.ratingLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the rating dialog for the bound position. The clicked view is not used.
         */
        private void onRateItClicked(int position, View v) {

            showRatingDialog(position);
        }

        /**
         * Builds a fresh dialog for each tap, so its star count always starts at zero. Submit
         * stays disabled until a star is picked, so a rating of 0 cannot be sent. Tapping outside
         * does not close it; only the close icon or submitting does.
         */
        public void showRatingDialog(int position) {

            final Dialog dialog = new Dialog(context);

            dialog.setCanceledOnTouchOutside(false);
            // requestWindowFeature must be called before setContentView, or the dialog would
            // already have its title bar set up.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_box));
            dialog.setContentView(R.layout.loan_rate_dialog);

            // Selected star count, shared with the listeners below
            int[] rating = {0};

            LinearLayout popup = dialog.findViewById(R.id.popup);

            TextView comment = dialog.findViewById(R.id.tvComment);

            // Tapping the comment field lets the popup container's children take focus, so the
            // field can then receive typing.
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            });

            Button submitButton = dialog.findViewById(R.id.btnSubmit);

            submitButton.setEnabled(false);

            // Builds the request from the row's loan id and the chosen count as a String, so four
            // stars is sent as "4". The comment is set only when not empty, otherwise the
            // GoldLoan's comment is left unset. The dialog closes at once, and the result appears
            // through submitRating's callback.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GoldLoan goldLoan = new GoldLoan();

                    goldLoan.setLoanId(loans.get(position).getId());

                    goldLoan.setCustomerRating(String.valueOf(rating[0]));

                    if (!comment.getText().toString().isEmpty()) {

                        goldLoan.setComment(comment.getText().toString());
                    }

                    submitRating(position, goldLoan);

                    dialog.dismiss();
                }
            });

            ImageView closeButton = (ImageView) dialog.findViewById(R.id.ivPopupClose);
            ImageView star1 = dialog.findViewById(R.id.star1);
            ImageView star2 = dialog.findViewById(R.id.star2);
            ImageView star3 = dialog.findViewById(R.id.star3);
            ImageView star4 = dialog.findViewById(R.id.star4);
            ImageView star5 = dialog.findViewById(R.id.star5);

            // Each star listener sets the shared count to its own number, enables submit with the
            // solid background, and fills stars up to that number. Tapping star 2 and then star 4
            // leaves the count at 4 with four solid stars, so only the last tap counts.
            star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitButton.setBackground(context.getDrawable(R.drawable.bg_btn_solid_10dp_blue));

                    submitButton.setEnabled(true);

                    rating[0] = 1;

                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                }
            });

            star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitButton.setBackground(context.getDrawable(R.drawable.bg_btn_solid_10dp_blue));

                    submitButton.setEnabled(true);

                    rating[0] = 2;

                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                }
            });

            star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitButton.setBackground(context.getDrawable(R.drawable.bg_btn_solid_10dp_blue));

                    submitButton.setEnabled(true);

                    rating[0] = 3;

                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                    star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                }
            });

            star4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitButton.setBackground(context.getDrawable(R.drawable.bg_btn_solid_10dp_blue));

                    submitButton.setEnabled(true);

                    rating[0] = 4;

                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_outline_blue));
                }
            });

            // Top star: the count becomes 5 and all five images are solid.
            star5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    submitButton.setBackground(context.getDrawable(R.drawable.bg_btn_solid_10dp_blue));

                    submitButton.setEnabled(true);

                    rating[0] = 5;

                    star1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                    star5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_solid_blue));
                }
            });

            // Closing without submitting discards the chosen count; nothing is sent or changed in
            // the list.
            closeButton.setOnClickListener(v -> dismissDialog(dialog, v));

            dialog.show();
        }

        /**
         * Closes the given dialog. It is used by the close icon's lambda.
         */
        private static void dismissDialog(Dialog dialog, View v) {

            dialog.dismiss();
        }

        /**
         * Row count is the size of the list passed to the constructor. It is zero only when the
         * server returns an empty array, and then the activity shows the empty view instead.
         */
        @Override
        public int getItemCount() {
            return loans.size();
        }
    }
}
