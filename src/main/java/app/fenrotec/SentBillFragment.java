/*
 * Loads the signed-in user's sent bills with a GET to a URL from the app settings, using the
 * stored access token, every time the fragment resumes. The response's wrapped JSON array is
 * decoded element by element into SentBill items, and either the list or an empty placeholder is
 * shown. A new adapter is built on every successful load. Tapping a row sends a second GET for
 * that bill's detail and, when the wrapper's response code means success, starts ActShowBill with
 * the parsed BillDetail. Both requests show the activity's progress indicator while they run and
 * pass failures to the activity's dialogs.
 */
package app.fenrotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ResponseCode;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bill_split.BillDetail;
import com.dorbetor.mobile.models.bill_split.SentBill;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bill_split.ActFenroTec;
import com.dorbetor.mobile.ui.bill_split.ActShowBill;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the bills the signed-in user has sent and opens one bill's detail when its row is tapped.
 * The host activity must be an ActFenroTec, since both the fragment and its adapter cast to it.
 */
public class SentBillFragment extends Fragment {

    RecyclerView billList;
    /**
     * Replaced with a new list on each 200 response and handed to the adapter by reference.
     */
    private ArrayList<SentBill> bills;
    /**
     * Set in onCreateView and read later by the network callbacks.
     */
    private ActFenroTec activity;
    private RelativeLayout emptyView;
    private ImageView emptyImage;

    /**
     * Needs onCreateView to have run first, because it uses activity, emptyView and billList.
     */
    private void loadSentBills() {
        String customUrl = activity.app.getSettings().getSentBillsUrl();
        String accessToken = AccountHelper.getSettingValue(activity);

        // The callback hides the progress indicator first, whatever the status, so it never stays
        // on after a reply.
        activity.showProgress(true);

        activity.app.getApiClient(activity).get(null, customUrl, accessToken, new ResponseListener() {

            @Override
            public void onResponse(String response, int statusCode) {
                activity.showProgress(false);

                // Only a 200 status gets parsed. Any other status shows the generic server error
                // and skips onRequestFailed.
                if (statusCode == 200) {
                    Gson gson = new Gson();

                    try {
                        IpayResponseArray ipay = gson.fromJson(response, IpayResponseArray.class);
                        bills = new ArrayList<>();

                        // The response object is turned back into a string and parsed as a
                        // JSONArray, so each element can be decoded on its own by Gson as a
                        // SentBill.
                        JSONArray jsonArray = new JSONArray(ipay.getResponseObject().toString());
                        if (jsonArray.length() > 0) {
                            emptyView.setVisibility(View.GONE);
                            billList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SentBill bill = gson.fromJson(jsonArray.get(i).toString(), SentBill.class);
                                bills.add(bill);
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            billList.setVisibility(View.GONE);
                        }

                        // The adapter is set even when the list is empty, so any earlier rows are
                        // replaced.
                        SentBillAdapter adapter = new SentBillAdapter(activity, bills);
                        billList.setAdapter(adapter);
                        billList.setLayoutManager(new LinearLayoutManager(activity));

                    } catch (Exception ex) {
                        // Any parse failure lands here, such as a body that is not an array or a
                        // null response object. The raw body is then read as an error: a 504 code
                        // opens the connection dialog, a server message is shown if one exists,
                        // and otherwise a generic error appears.
                        ex.printStackTrace();

                        IpayError err = IpayError.fromResponse(response);

                        if (err != null && "504".equalsIgnoreCase(err.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (err != null && err.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                        // This parse-failure path is the only one in this method that reports the
                        // failure to the settings.
                        activity.app.getSettings().onRequestFailed();
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sent_bill, container, false);
        // The cast throws ClassCastException if the host is not an ActFenroTec.
        activity = (ActFenroTec) getActivity();

        billList = view.findViewById(R.id.lvBills);
        emptyView = view.findViewById(R.id.empty);
        emptyImage = view.findViewById(R.id.ivImage);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder image is looked up by the resource name "empty". The list reloads on
        // each resume, so coming back to this screen refreshes it.
        emptyImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
        loadSentBills();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is an inner, non-static class, so getString and startActivity resolve against the
     * enclosing fragment. The context passed in must be an ActFenroTec.
     */
    public class SentBillAdapter extends RecyclerView.Adapter<SentBillAdapter.BillViewHolder> {

        Context context;
        ArrayList<SentBill> bills;
        ActFenroTec activity;

        /**
         * Keeps the list reference it is given, so getItemCount reflects that same list.
         */
        public SentBillAdapter(Context context, ArrayList<SentBill> bills) {
            this.context = context;
            this.bills = bills;
            // The cast throws unless the context is an ActFenroTec.
            this.activity = (ActFenroTec) context;
        }

        /**
         * Holds the row's views, looked up once when the holder is created.
         */
        public class BillViewHolder extends RecyclerView.ViewHolder {

            TextView dateText, statusText, amountText, namesText, billNameText;
            LinearLayout itemLayout;

            public BillViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.tvBillDate);
                statusText = itemView.findViewById(R.id.tvBillStatus);
                namesText = itemView.findViewById(R.id.tvNames);
                amountText = itemView.findViewById(R.id.tvAmount);
                itemLayout = itemView.findViewById(R.id.accListItem);
                billNameText = itemView.findViewById(R.id.tvBillName);
            }
        }

        //region RecyclerView Functions

        @Override
        public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sent_bill_item, parent, false);
            return new BillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BillViewHolder holder, int position) {
            final SentBill bill = bills.get(position);

            try {
                // The created date must match the ISO-style pattern with a numeric zone offset
                // such as +0000. It is shown in the display format from settings. reformatDate
                // returns null for input it cannot parse.
                holder.dateText.setText(DateUtils.reformatDate(bill.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", activity.app.getSettings().getDisplayDateFormat()));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dateText.setText(bill.getCreatedDate());
            }

            // The comparison ignores case, and every status other than OPEN is shown as closed in
            // red.
            if (bill.getStatus().equalsIgnoreCase("OPEN")) {
                holder.statusText.setText(getString(R.string.open));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.light_green));
            } else {
                holder.statusText.setText(getString(R.string.closed));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.light_red));
            }

            // The first letter is uppercased, so "dinner" is shown as "Dinner". A row with an
            // empty name has its name text cleared.
            if (!bill.getBillName().isEmpty()) {
                String billName = bill.getBillName();
                String capitalizeBillName = billName.substring(0, 1).toUpperCase() + billName.substring(1);
                holder.billNameText.setText(capitalizeBillName);
            } else {
                holder.billNameText.setText("");
            }

            // The amount text is shown exactly as received.
            holder.amountText.setText(bill.getTotalBillAmout());
            // A new listener is set on each bind, so a recycled row opens the bill it currently
            // shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBillDetail(bill.getId());
                }
            });

            // The names are joined with commas and no spaces, so ["A","B","C"] becomes "A,B,C". An
            // empty list gives "".
            String names = "";
            String name = "";

            for (int i = 0; i < bill.getNames().size(); i++) {

                if (bill.getNames().size() - 1 != i) {
                    name = bill.getNames().get(i) + ",";
                } else {
                    name = bill.getNames().get(i);
                }

                names = names + name;
            }

            // The text colour is looked up by the resource name "theme".
            holder.namesText.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
            // Strings shorter than 15 characters are shown whole. Longer ones are cut to their
            // first 12 characters plus "...", so a 20-character string shows as 15 characters.
            if (names.length() < 15) {
                holder.namesText.setText(names);
            } else {
                holder.namesText.setText(names.substring(0, 12) + "...");
            }
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        /**
         * The token is read through the adapter's context, while the settings and API client come
         * from the activity.
         */
        private void showBillDetail(String billID) {
            String accessToken = AccountHelper.getSettingValue(context);
            String customUrl = activity.app.getSettings().getBillDetailUrl(billID);

            activity.showProgress(true);

            activity.app.getApiClient(activity).get(null, customUrl, accessToken, new ResponseListener() {

                @Override
                public void onResponse(String response, int statusCode) {
                    activity.showProgress(false);

                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        IpayResponseObject ipay = gson.fromJson(response, IpayResponseObject.class);
                        // BillDetail is decoded before the response code is checked, but it is
                        // only used on the success branch.
                        BillDetail billDetail = gson.fromJson(ipay.getResponseObject().toString(), BillDetail.class);
                        // Success is judged by the wrapper's response code, not by the HTTP
                        // status.
                        if (ResponseCode.success.matches(ipay.getResponseCode())) {
                            Intent intent = new Intent(context, ActShowBill.class);
                            // putExtra takes the object only because BillDetail is Serializable or
                            // Parcelable.
                            intent.putExtra("bill", billDetail);
                            // startActivity belongs to the outer fragment, because this adapter is
                            // an inner class.
                            startActivity(intent);
                        } else {
                            // On a non-success code, the error is decoded from the same response
                            // object and follows the same 504, message, or generic order as the
                            // list load.
                            IpayError err = gson.fromJson(ipay.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(err.getErrorCode())) {
                                activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (err.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } else {
                        // Any non-200 status shows the generic server error.
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            });
        }

        //endregion
    }
}
