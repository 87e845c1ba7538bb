/*
 * Fetches the bills the user has sent and lists them, and opens a bill's detail when its row is
 * tapped. onCreateView finds the views and stores the host activity, and each onResume then
 * requests the list with the account token. A 200 response is parsed into ReceivedBill objects,
 * which are handed to SentBillAdapter; an empty array shows the empty view instead of the list.
 * Each row shows the bill's date, status, amount and creator name. A tap sends a second request
 * for that bill's detail and, on a success code, starts ActShowBill with type "sent". Both
 * requests show progress while running and report failures through the host's dialogs.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountHelper;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bill_split.BillDetail;
import com.dorbetor.mobile.models.bill_split.ReceivedBill;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bill_split.ActFenroTec;
import com.dorbetor.mobile.ui.bill_split.ActShowBill;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;

public class SentBillsFragment extends Fragment {

	/**
	 * Set in onCreateView and used by both requests for app settings, the API client, the progress
	 * indicator and the message dialogs, so onCreateView must run before any load.
	 */
	private ActFenroTec activity;
	/**
	 * A new list is built on each 200 response and passed to a new adapter; the adapter holds the
	 * same list under its own field of the same name.
	 */
	private ArrayList<ReceivedBill> bills;
	private RelativeLayout emptyView;
	private ImageView imageView;
	
	/**
	 * Shown when the parsed array has elements and hidden when it is empty, opposite to emptyView.
	 */
	RecyclerView recyclerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.frag_sent_bill, container, false);

		// The host must be an ActFenroTec, or this cast fails.
		activity = (ActFenroTec) getActivity();

		recyclerView = (RecyclerView) view.findViewById(R.id.lvBills);
		emptyView = (RelativeLayout) view.findViewById(R.id.empty);
		imageView = (ImageView) view.findViewById(R.id.ivImage);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The empty-state image is looked up by resource name through the host on every resume,
		// before the request starts.
		imageView.setImageResource(activity.getResourceId(activity,
				"drawable", "empty"));
		// Runs on each resume, so the list is fetched again every time this screen comes back to
		// the foreground.
		loadSentBills();
	}

	private void loadSentBills() {
		String url = activity.app.getSettings().getSentBillsUrl();
		String token = AccountHelper.getSettingValue(activity);
		// Progress is shown before the request and hidden first thing in onResponse, whatever the
		// status.
		activity.showProgress(true);
		activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {

			@Override
			public void onResponse(String response, int status_code) {

				activity.showProgress(false);
				// Only status 200 reads the body; any other status shows the generic server error
				// without parsing.
				if(status_code == 200) {
					Gson gson = new Gson();
					try {
						IpayResponseArray responseObject = gson
								.fromJson(response, IpayResponseArray.class);
						bills = new ArrayList<>();
						// The response object is turned back into a JSON string and parsed as a
						// JSONArray; a body that is not an array throws into the catch below.
						JSONArray array = new JSONArray(responseObject
								.getResponseObject().toString());

						// An empty array still reaches the adapter step below, so an empty adapter
						// replaces any earlier one.
						if(array.length() > 0) {
							emptyView.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);

							for (int i = 0; i < array.length(); i++) {

								// Each element is serialized back to a string and read by Gson as
								// a ReceivedBill, keeping the server's order.
								ReceivedBill bill = gson.fromJson(array.get(i).toString(),
										ReceivedBill.class);
								bills.add(bill);
							}
						}
						else{
							emptyView.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}

						// A new adapter and layout manager are set on every successful load,
						// replacing the previous ones.
						SentBillAdapter adapter = new SentBillAdapter(activity, bills);
						recyclerView.setAdapter(adapter);
						recyclerView.setLayoutManager(new LinearLayoutManager(activity));
					} catch (Exception e) {

						// Any exception from parsing or binding lands here, and the raw response
						// is then read as an IpayError to choose the message.
						e.printStackTrace();
						IpayError error = IpayError.fromResponse(response);
						// Error code 504 shows the connection dialog. Other codes show the
						// server's message, or a generic one when it (or the error) is null.
						if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
							activity.showInfoDialog(
									getString(R.string.oops),
									getString(R.string.error_internet_connection),
									MessageType.CONNECTION,
									1012,
									getString(R.string.close));
						} else {
							if(error != null && error.getErrorMessage()!=null){
								activity.showMessage(
										getString(R.string.error),
										error.getErrorMessage(), MessageType.ERROR,
										getString(R.string.close));
							}
							else{
								activity.showMessage(
										getString(R.string.error),
										getString(R.string.error_server), MessageType.ERROR,
										getString(R.string.close));
							}

						}
					}
				}
				else{
					activity.showMessage(
							getString(R.string.error),
							getString(R.string.error_server), MessageType.ERROR,
							getString(R.string.close));
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	/**
	 * Inner, non-static class, so getString and startActivity below go to the enclosing fragment.
	 */
	public class SentBillAdapter extends RecyclerView.Adapter<SentBillAdapter.BillViewHolder>{

		Context context;
		/**
		 * The fragment's list, so getItemCount follows whatever that list holds.
		 */
		ArrayList<ReceivedBill> bills;
		ActFenroTec activity;
		
		/**
		 * The context must be an ActFenroTec, since it is cast here.
		 */
		public SentBillAdapter(Context c, ArrayList<ReceivedBill> bills){
			context = c;
			this.bills = bills;
			this.activity = (ActFenroTec) c;

		}
		
		@Override
		public void onBindViewHolder(BillViewHolder holder, int position) {
			// Final so the click listener created below can capture this row's bill.
			final ReceivedBill bill = bills.get(position);
			
        	try {
        		// The created date is reformatted into the display date format. reformatDate catches
        		// its own parse errors and returns null, so this catch does not run for a bad date.
        		holder.dateText.setText(DateUtils.reformatDate(bill.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", activity.app.getSettings().getDisplayDateFormat()));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.dateText.setText(bill.getCreatedDate());
			}
			
			// Statuses are compared ignoring case; any value other than the three named ones falls
			// through to the closed label.
			if(bill.getStatus().equalsIgnoreCase("ACCEPTED")){
				holder.statusText.setText(getString(R.string.accepted_status));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.insu_stat_success));
			}
			else if(bill.getStatus().equalsIgnoreCase("PENDING")){
				holder.statusText.setText(getString(R.string.pending));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.insu_stat_pending));
			}
			else if(bill.getStatus().equalsIgnoreCase("REJECTED")){
				holder.statusText.setText(getString(R.string.rejected));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.insu_stat_expired));
			}
			else{
				// Closed and unknown statuses share the expired colour with rejected.
				holder.statusText.setText(getString(R.string.closed));
				holder.statusText.setTextColor(context.getResources().getColor(R.color.insu_stat_expired));
			}
			
			// Amount and creator name are shown exactly as the model returns them, without
			// formatting.
			holder.amountText.setText(bill.getContributionAmount());
			holder.namesText.setText(bill.getBillCreatorName());

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bill's FenroTec id is passed as the split id, and its own id as the bill
					// id.
					loadBillDetail(bill.getFenroTecId(), bill.getId());
				}
			});

		}

		@Override
		public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without attaching to the parent, so the RecyclerView can add the row
			// itself.
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.received_bill_item, parent, false);

			return new BillViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			return bills.size();
		}

		public class BillViewHolder extends RecyclerView.ViewHolder {

			TextView dateText;
			TextView statusText;
			TextView namesText;
			TextView amountText;

			LinearLayout itemLayout;
			TextView nameText;

			public BillViewHolder(View itemView) {
				super(itemView);

				dateText = (TextView) itemView.findViewById(R.id.tvBillDate);
				statusText = (TextView) itemView.findViewById(R.id.tvBillStatus);
				namesText = (TextView) itemView.findViewById(R.id.tvNames);
				amountText = (TextView) itemView.findViewById(R.id.tvAmount);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.accListItem);
				nameText = (TextView) itemView.findViewById(R.id.tvBillName);

			}

		}

		private void loadBillDetail(String splitId, String billId){
			// For split id "S1" and bill id "B7", the URL is whatever getBillDetailUrl("S1")
			// returns followed by "/B7".
			String url = activity.app.getSettings().getBillDetailUrl(splitId) + "/" + billId;
			String token = AccountHelper.getSettingValue(context);
			activity.showProgress(true);
			activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {

				@Override
				public void onResponse(String response, int status_code) {

					activity.showProgress(false);
					// Any status other than 200 shows the generic server error.
					if (status_code == 200) {

						Gson gson = new Gson();
						IpayResponseObject responseObject = gson.fromJson(
								response, IpayResponseObject.class);
						// The detail is parsed before the response code is checked; on a failure
						// code the same object is parsed again as an IpayError.
						BillDetail detail = gson.fromJson(responseObject
								.getResponseObject().toString(), BillDetail.class);
						// A success code opens ActShowBill. The BillDetail travels as an intent
						// extra, so it must be Serializable or Parcelable for putExtra to accept
						// it.
						if(ResponseCode.success.matches(responseObject.getResponseCode())){
							Intent intent = new Intent(context, ActShowBill.class);
							intent.putExtra("type", "sent");
							intent.putExtra("bill", detail);
							startActivity(intent);
						}
						else{
							// The message is chosen the same way as for the list: a connection
							// dialog for code 504, otherwise the server's message, or the generic
							// error when that message is null.
							IpayError error = gson.fromJson(responseObject.getResponseObject()
									.toString(), IpayError.class);
							if ("504".equalsIgnoreCase(error.getErrorCode())) {
								activity.showInfoDialog(
										getString(R.string.oops),
										getString(R.string.error_internet_connection),
										MessageType.CONNECTION,
										1012,
										getString(R.string.close));
							}
							else{
								if(error.getErrorMessage()!=null){
									activity.showMessage(
											getString(R.string.error),
											error.getErrorMessage(), MessageType.ERROR,
											getString(R.string.close));
								}
								else{
									activity.showMessage(
											getString(R.string.error),
											getString(R.string.error_server), MessageType.ERROR,
											getString(R.string.close));
								}
							}
						}

					} else {
						activity.showMessage(
								getString(R.string.error),
								getString(R.string.error_server), MessageType.ERROR,
								getString(R.string.close));
					}
				}
			});
		}
	}

}
