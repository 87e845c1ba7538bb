/*
 * Lists the cash expenses recorded between the "start" and "end" dates passed in the intent and
 * opens the add-expense screen from a button. The list is fetched again in every onResume, so it
 * refreshes when the user returns from adding an expense. A successful non-empty reply fills a new
 * CashExpenseAdapter, an empty array shows the empty view, and a reply that cannot be read as an
 * array is parsed as an error object and reported.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.CashExpense;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import expense.adapter.CashExpenseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActCashExpenses extends ActCommon{
	ArrayList<CashExpense> expenses;

	RecyclerView expensesList;
	TextView monthLabel;
	ImageView emptyImage, addButton;
	RelativeLayout emptyView;
	/**
	 * Sent as query parameters on every load and never changed after onCreate.
	 */
	String startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_cash_expenses);

		AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
		if (appToolBar != null) {
			appToolBar.setTitle(getString(R.string.expenses));
			appToolBar.setBackButtonListener(view -> {
				onBackPressed();
				return null;
			});
		}

		startDate = getIntent().getStringExtra("start");
		endDate = getIntent().getStringExtra("end");

		bindViews();
		// Builds the header from the expenses_for string and the month extra.
		monthLabel.setText(String.format("%s %s", getString(R.string.expenses_for), getIntent().getStringExtra("month")));
		addButton.setOnClickListener(this::onAddClicked);
	}

	private void bindViews() {
		expensesList = findViewById(R.id.rvExpenses);
		monthLabel = findViewById(R.id.tvMonth);
		emptyImage = findViewById(R.id.ivImage);
		addButton = findViewById(R.id.btnAdd);
		emptyView = findViewById(R.id.empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The image and tint color are looked up by resource name at runtime, so the resources
		// must exist under "empty" and "theme".
		emptyImage.setImageResource(getResources().getIdentifier("empty", "drawable", getPackageName()));
		addButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResources().getIdentifier("theme", "color", getPackageName()))));
		// Reloading here rather than in onCreate refreshes the list each time the screen comes
		// back into view.
		loadExpenses();
	}

	private void onAddClicked(View view) {
		openAddExpense();
	}

	private void openAddExpense() {
		Intent intent = new Intent(this, ActAddEditExpense.class);
		// Passes the label's displayed text, including the expenses_for prefix, as the month
		// extra.
		intent.putExtra("month", monthLabel.getText().toString());
		startActivity(intent);
	}

	private void loadExpenses() {
		// A new list on each load, so results from an earlier load are never mixed in.
		expenses = new ArrayList<>();
		// Both dates are URL-encoded, so characters such as ':' or '+' in a timestamp reach the
		// server intact.
		String url = app.getSettings().getCashExpenseUrl()+"?monthStartDate="+ Uri.encode(startDate)+
				"&monthEndDate="+ Uri.encode(endDate);
		String atpc = AccountHelper.getSettingValue(this);

		showProgress(true);
		app.getApiClient(this).get(null, url, atpc, new ResponseListener() {
			@Override
			public void onResponse(final String response, final int httpCode) {
				showProgress(false);
				if (httpCode == 200) {
					Gson gson = new Gson();
					try {
						IpayResponseArray array = gson.fromJson(response, IpayResponseArray.class);
						JSONArray responseArray = new JSONArray(array.getResponseObject().toString());
						// An empty array switches to the empty view and leaves the old adapter on
						// the hidden list.
						if (responseArray.length() > 0) {
							emptyView.setVisibility(View.GONE);
							expensesList.setVisibility(View.VISIBLE);
							for (int i = 0; i < responseArray.length(); i++) {
								CashExpense expense =
										gson.fromJson(
												responseArray.get(i).toString(),
												CashExpense.class);
								expenses.add(expense);
							}

							// A new adapter and layout manager are created on every non-empty load
							// rather than updating the old ones.
							CashExpenseAdapter adapter =
									new CashExpenseAdapter(ActCashExpenses.this, expenses);
							expensesList.setAdapter(adapter);
							expensesList.setLayoutManager(new LinearLayoutManager(ActCashExpenses.this));
						} else {
							emptyView.setVisibility(View.VISIBLE);
							expensesList.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached when the payload is not an array, for example an error object:
						// it is shown as a connection dialog for code "504", otherwise as the
						// server message or a generic error.
						IpayResponseObject responseObject =
								gson.fromJson(response,
										IpayResponseObject.class);
						IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
						if ("504".equalsIgnoreCase(error.getErrorCode())) {
							showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
									MessageType.CONNECTION,
									1012,
									getString(R.string.close));
						} else if (error.getErrorMessage() != null) {
							showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
									getString(R.string.close));
						} else {
							showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
									getString(R.string.close));
						}
					}
				} else {
					// Non-200 statuses show the generic server error without reading the body.
					showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
							getString(R.string.close));
				}
			}
		});
	}

	public boolean actionBarClick(View v) {
		if (v.getId() == R.id.ivActionBarLeft) {
			onBackPressed();
		}
		// Reports the click as handled whichever view was clicked.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() after super makes sure the activity closes.
		finish();
	}
}
