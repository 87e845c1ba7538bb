/*
 * Lets the user add a new income entry or edit an existing one, with a "monthly" mode that also
 * asks for a date. onCreate reads the "type" and "edit" extras and calls loadIncomeCategories,
 * which fills the category spinner from the server and, in edit mode, then prefills the form from
 * the MonthlyIncome passed in. Save runs validateForm, copies the form into the shared
 * incomeRequest, and either POSTs a new entry or PUTs to the entry's id. Both submit paths handle
 * the reply the same way, and the success dialog's code 11 is matched in onActivityResult to close
 * the screen.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.BudgetCategory;
import com.dorbetor.mobile.models.expense_manager.CustomIncomeRequest;
import com.dorbetor.mobile.models.expense_manager.MonthlyIncome;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.DateUtils;
import app.network.ResponseListener;
import api.RequestPriority;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class ActAddEditIncome extends ActCommon{

	TextView dateText;
	EditText descriptionInput, amountInput;
	Spinner categorySpinner;
	Button saveButton;

	/**
	 * Server categories in response order, offset by one from categoryNames because names start
	 * with a placeholder.
	 */
	ArrayList<BudgetCategory> categories;
	/**
	 * Spinner labels: index 0 is the placeholder, index i+1 is categories.get(i).
	 */
	List<String> categoryNames;
	/**
	 * Compared case-insensitively to "monthly" to choose the date field, the request URL and the
	 * date handling.
	 */
	String incomeType;
	LinearLayout dateLayout;

	/**
	 * Set only when the "edit" extra is present; its id goes into the PUT URL and its type into
	 * the request.
	 */
	MonthlyIncome existingIncome;
	TextView titleView;
	/**
	 * One request object reused by every save, so fields set by an earlier attempt stay on it for
	 * the next one.
	 */
	CustomIncomeRequest incomeRequest = new CustomIncomeRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_add_edit_income);
		hideKeyboard(this);
		setupUI(findViewById(R.id.lytParent));

		dateText = findViewById(R.id.etDate);
		descriptionInput = findViewById(R.id.etDescription);
		amountInput = findViewById(R.id.etAmount);
		categorySpinner = findViewById(R.id.spnCategory);
		saveButton = findViewById(R.id.btnSave);
		titleView = findViewById(R.id.tvTitle);
		dateLayout = findViewById(R.id.lytDate);
		AppToolBar appToolBar = findViewById(R.id.app_tool_bar);

		if (appToolBar != null) {
			appToolBar.setBackButtonListener(view -> {
				onBackPressed();
				return null;
			});
			appToolBar.setTitle(getString(R.string.monthly_income));
			incomeType = getIntent().getStringExtra("type");
			// Monthly mode shows the title and date row and switches the toolbar title to
			// add_income.
			if (incomeType.equalsIgnoreCase("monthly")) {
				titleView.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.VISIBLE);
				appToolBar.setTitle(getString(R.string.add_income));
			}
		}

		// Asynchronous: the spinner and any edit prefill are only ready after the category
		// callback runs.
		loadIncomeCategories();

		dateText.setOnClickListener(this::onDateClicked);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same "edit" extra that prefills the form also picks PUT over POST here.
				if (getIntent().hasExtra("edit")) {
					submitEditIncome();
				} else {
					submitNewIncome();
				}
			}
		});

		if (getIntent().hasExtra("edit")) {
			existingIncome = (MonthlyIncome) getIntent().getSerializableExtra("edit");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawable is looked up by name at runtime, so the resource must exist under exactly
		// that name.
		saveButton.setBackground(ContextCompat.getDrawable(this,
				getResources().getIdentifier("bg_btn_solid_10dp", "drawable", getPackageName())));
	}

	private void onDateClicked(View view) {
		showDatePicker();
	}

	private void submitNewIncome() {
		if (validateForm()) {
			// Subtract 1 to skip the placeholder: with names [placeholder, Salary, Bonus],
			// position 2 maps to categories.get(1), which is Bonus.
			incomeRequest.setBudgetCategoryId(categories.get(categorySpinner.getSelectedItemPosition() - 1).getId());
			incomeRequest.setIncomeDescription(descriptionInput.getText().toString());
			incomeRequest.setAmount(amountInput.getText().toString());

			String url;
			if (incomeType.equalsIgnoreCase("monthly")) {
				String date = null;
				try {
					// Appends midnight to the picked yyyy-MM-dd text and reformats it into the
					// ISO-style pattern with a zone offset; if parsing fails, the trace is printed
					// and date stays null.
					date = DateUtils.reformatDate(dateText.getText().toString() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				incomeRequest.setDate(date);
				url = app.getSettings().getMonthlyIncomeUrl();
			} else {
				// Non-monthly entries carry the month passed in by the caller instead of a date.
				incomeRequest.setMonth(getIntent().getStringExtra("month"));
				url = app.getSettings().getIncomeUrl();
			}
			String fp = AccountHelper.getSettingValue(this);

			showProgress(true);
			app.getApiClient(this).post(incomeRequest, url, fp, new ResponseListener() {
				@Override
				public void onResponse(String response, final int httpCode) {
					showProgress(false);
					Gson gson = new Gson();
					if (httpCode == 200) {
						IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
						// Any response code other than "000" is treated as an error, and the error
						// details are parsed from the responseObject payload.
						if (responseObject.getResponseCode().equals("000")) {
							showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 11,
									getString(R.string.err_continue));
						} else {
							IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
							// Error code "504" gets the connection dialog; otherwise the server's
							// message is shown, or the generic server error when the message is
							// null.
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
						// Any HTTP status other than 200 skips body parsing and shows the generic
						// server error.
						showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
								1057, getString(R.string.close));
					}
				}
			}, RequestPriority.NORMAL);
		}
	}

	private void submitEditIncome() {
		if (validateForm()) {
			incomeRequest.setBudgetCategoryId(categories.get(categorySpinner.getSelectedItemPosition() - 1).getId());
			incomeRequest.setIncomeDescription(descriptionInput.getText().toString());
			incomeRequest.setAmount(amountInput.getText().toString());
			// Edit keeps the existing entry's type, which submitNewIncome never sets.
			incomeRequest.setType(existingIncome.getType());

			String url;
			if (incomeType.equalsIgnoreCase("monthly")) {
				String date = null;
				try {
					date = DateUtils.reformatDate(dateText.getText().toString() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				incomeRequest.setDate(date);
				// Unlike a new monthly entry, an edited monthly entry sends both the date and the
				// month extra.
				incomeRequest.setMonth(getIntent().getStringExtra("month"));
				url = app.getSettings().getMonthlyIncomeUrl();
				// PUT targets the collection URL plus "/" and the existing entry's id.
				url += "/"+existingIncome.getId();
			} else {
				incomeRequest.setMonth(getIntent().getStringExtra("month"));
				url = app.getSettings().getIncomeUrl();
				url += "/"+existingIncome.getId();
			}
			String fp = AccountHelper.getSettingValue(this);

			showProgress(true);
			app.getApiClient(this).put(incomeRequest, url, fp, new ResponseListener() {
				@Override
				public void onResponse(String response, final int httpCode) {
					showProgress(false);
					Gson gson = new Gson();
					if (httpCode == 200) {
						IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
						if (responseObject.getResponseCode().equals("000")) {
							showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 11,
									getString(R.string.err_continue));
						} else {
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
						showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
								1057, getString(R.string.close));
					}
				}
			}, RequestPriority.NORMAL);
		}
	}

	private void loadIncomeCategories() {
		categories = new ArrayList<>();
		categoryNames = new ArrayList<>();
		// The placeholder at index 0 is what validateForm rejects and why selection positions are
		// shifted by one.
		categoryNames.add("Select Income Category");
		// Only INCOME-type budget categories are requested.
		String url = app.getSettings().getBudgetCategoryUrl()+"?type=INCOME";
		String fp = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).get(null, url, fp, new ResponseListener() {
			@Override
			public void onResponse(final String response, final int httpCode) {
				showProgress(false);

				if (httpCode == 200) {
					Gson gson = new Gson();
					try {
						IpayResponseArray responseArray =
								gson.fromJson(response, IpayResponseArray.class);
						// The response's array payload is re-parsed with org.json so each element
						// can be handed to Gson on its own.
						JSONArray array = new JSONArray(responseArray.getResponseObject().toString());
						for (int i = 0; i < array.length(); i++) {
							BudgetCategory category =
									gson.fromJson(array.get(i).toString(), BudgetCategory.class);
							categories.add(category);
							categoryNames.add(category.getDescription());
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<>(
								ActAddEditIncome.this, android.R.layout.simple_spinner_item, categoryNames);
						adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						categorySpinner.setAdapter(adapter);
						// Prefill waits until the adapter is set, because fillFormForEdit matches
						// against the spinner's names.
						if (getIntent().hasExtra("edit")) {
							fillFormForEdit();
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while reading the array, including a non-array payload,
						// makes the code re-parse the same body as an error object and show its
						// message.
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
					showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
							getString(R.string.close));
				}
			}
		});
	}

	private void fillFormForEdit() {
		// Selects the first name that matches the entry's category ignoring case; with no match
		// the spinner stays on the placeholder, so saving is blocked until a category is chosen.
		for (int i = 0; i < categoryNames.size(); i++) {
			if (categoryNames.get(i).equalsIgnoreCase(existingIncome.getBudgetCategory())) {
				categorySpinner.setSelection(i);
				break;
			}
		}
		descriptionInput.setText(existingIncome.getDescription());
		amountInput.setText(existingIncome.getAmount());

		// The server timestamp is shown back in the yyyy-MM-dd form the picker writes and the
		// submit paths parse.
		if (incomeType.equalsIgnoreCase("monthly")) {
			try {
				dateText.setText(
						DateUtils.reformatDate(
								existingIncome.getTransactionDate(),
								"yyyy-MM-dd'T'HH:mm:ssZ",
								"yyyy-MM-dd"));
				// The date cannot be changed while editing a monthly entry; a reformat failure
				// leaves the field empty and still enabled.
				dateText.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showDatePicker() {
		// The picker opens on today's date, not on the date already in the field.
		final Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		new DatePickerDialog(this, getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int y, int m, int d) {
				// DatePicker months are zero-based, so index 2 becomes 3 before formatting.
				m += 1;
				try {
					// Zero-pads month and day so the text matches yyyy-MM-dd: month 3 gives "03",
					// day 7 gives "07".
					String mo = m > 9 ? String.valueOf(m) : "0" + m;
					String dat = y + "-" + mo + "-" + (d < 10 ? "0" + d : d);
					dateText.setText(dat);

					calendar.set(Calendar.YEAR, y);
					calendar.set(Calendar.MONTH, m - 1);
					calendar.set(Calendar.DAY_OF_MONTH, d);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, year, month, day).show();
	}

	private boolean validateForm() {
		// Position 0 holds the "Select Income Category" placeholder
		if (categorySpinner.getSelectedItemPosition() == 0) {
			showMessage(getString(R.string.error),
					getString(R.string.please_select_income_category), MessageType.ERROR,
					getString(R.string.close));
			return false;

		}
		if (descriptionInput.getText().toString().isEmpty()) {
			descriptionInput.requestFocus();
			descriptionInput.setError(getString(R.string.please_enter_description));
			return false;
		}
		if (amountInput.getText().toString().isEmpty()) {
			amountInput.requestFocus();
			amountInput.setError(getString(R.string.please_enter_amount));
			return false;
		}
		// The date is required only in monthly mode.
		if (dateText.getText().toString().isEmpty() && incomeType.equalsIgnoreCase("monthly")) {
			dateText.requestFocus();
			dateText.setError(getString(R.string.please_select_date));
			return false;
		}
		return true;
	}

	public boolean actionBarClick(View v) {
		if (v.getId() == R.id.ivActionBarLeft) {
			onBackPressed();
		}
		// Reports the click as handled whichever view was clicked.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11, the one passed to the success dialogs, closes the screen.
		if (requestCode == 11) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() after super makes sure the activity closes.
		finish();
	}
}
