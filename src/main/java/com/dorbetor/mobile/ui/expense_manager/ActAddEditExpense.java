/*
 * Adds a cash expense or edits an existing one, depending on whether the launching intent carries
 * a "cat" category and/or an "edit" expense. Without "cat" it fetches expense budget categories
 * into a spinner whose first entry is a prompt; with "cat" the category is fixed and no fetch
 * occurs. Pre-filling an edited expense needs the category names, so it runs right away in the
 * fixed-category case and only after the fetch otherwise. Save validates the form, builds a
 * request, and POSTs for a new expense or PUTs to the expense's own URL for an edit, sharing the
 * same response handling.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.dorbetor.mobile.models.expense_manager.CashExpense;
import com.dorbetor.mobile.models.expense_manager.CustomerExpenseRequest;
import com.dorbetor.mobile.models.expense_manager.ExpenseCategory;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;

import account.AccountHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

import kotlin.Unit;

public class ActAddEditExpense extends ActCommon {

    /**
     * The first layout holds the category spinner and the second shows a fixed category's name;
     * setupHeader makes exactly one of them visible.
     */
    LinearLayout categoryLayout1, categoryLayout2;
    Button saveButton;

    Spinner paymentMethodSpinner, categorySpinner;
    TextView dateText, categoryText, monthText;
    EditText descriptionEdit, amountEdit;

    AppToolBar toolBar;
    /**
     * Set only when the intent carries "cat"; validateInput treats non-null as a chosen category.
     */
    ExpenseCategory expenseCategory;
    CustomerExpenseRequest expenseRequest;

    /**
     * Parallel to budgetCategoryNames but one position behind it, because the names list starts
     * with a prompt entry.
     */
    ArrayList<BudgetCategory> budgetCategories;
    List<String> budgetCategoryNames;
    /**
     * The expense being edited, read from the "edit" extra; its id forms the PUT URL.
     */
    CashExpense cashExpense;

    // submit new expense
    private void submitNewExpense() {
        // A failed check shows its own error and nothing is sent.
        if (validateInput()) {
            expenseRequest = new CustomerExpenseRequest();

            if (getIntent().hasExtra("cat")){
                expenseRequest.setBudgetCategoryId(expenseCategory.getId());
            } else {
                // Spinner position 0 is the prompt, so the spinner position is shifted down by
                // one, e.g. position 3 selects budgetCategories index 2.
                expenseRequest.setBudgetCategoryId(budgetCategories.get(categorySpinner.getSelectedItemPosition() - 1).getId());
            }
            expenseRequest.setExpenseDescription(descriptionEdit.getText().toString());
            expenseRequest.setAmount(amountEdit.getText().toString());
            expenseRequest.setPaymentMethod(paymentMethodSpinner.getSelectedItem().toString());
            String date = null;
            try {
                // The picker text is in yyyy-MM-dd form; midnight is appended so it parses with
                // the minute pattern and is re-emitted with seconds and a zone offset.
                date = DateUtils.reformatDate(dateText.getText().toString() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed the date is still null and the request is sent with no date.
            expenseRequest.setDate(date);

            // Despite the variable name, this is the customer expense URL used as the POST target.
            String customerId = app.getSettings().getCustomerExpenseUrl();
            String bearerToken = AccountHelper.getSettingValue(this);
            showProgress(true);
            app.getApiClient(ActAddEditExpense.this).post(expenseRequest, customerId, bearerToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int statusCode) {
                    showProgress(false);
                    Gson gson = new Gson();
                    // Only a 200 status is parsed; any other status goes straight to the generic
                    // server error dialog.
                    if (statusCode == 200) {
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        // A "000" response code means success; the dialog uses request code 1, the
                        // same value onActivityResult answers by closing the screen.
                        if (responseObject.getResponseCode().equals("000")) {
                            showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1, getString(R.string.err_continue));
                        } else {
                            // On a failure code the nested response object is re-read as an error:
                            // "504" gets the connection dialog, a present message is shown as is,
                            // else the generic server error.
                            IpayError detailError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(detailError.getErrorCode())) {
                                showInfoDialog( getString(R.string.oops),
                                        getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (detailError.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), detailError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } else {
                        showInfoDialog(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, 1057, getString(R.string.close));
                    }
                }
            }, RequestPriority.NORMAL);
        }
    }

    // submit existing expense
    private void submitEditExpense() {
        // Same validation and request building as a new expense; only the URL and HTTP method
        // differ.
        if (validateInput()) {
            expenseRequest = new CustomerExpenseRequest();

            if (getIntent().hasExtra("cat")){
                expenseRequest.setBudgetCategoryId(expenseCategory.getId());
            } else {
                expenseRequest.setBudgetCategoryId(budgetCategories.get(categorySpinner.getSelectedItemPosition() - 1).getId());
            }
            expenseRequest.setExpenseDescription(descriptionEdit.getText().toString());
            expenseRequest.setAmount(amountEdit.getText().toString());

            expenseRequest.setPaymentMethod(paymentMethodSpinner.getSelectedItem().toString());
            String date = null;
            try {
                date = DateUtils.reformatDate(dateText.getText().toString() + " 00:00", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ssZ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            expenseRequest.setDate(date);

            // The expense's id is appended as a path segment to target that single expense.
            String url = app.getSettings().getCustomerExpenseUrl() + "/" + cashExpense.getId();
            String bearerToken = AccountHelper.getSettingValue(this);
            showProgress(true);
            // Response handling matches submitNewExpense branch for branch.
            app.getApiClient(ActAddEditExpense.this).put(expenseRequest, url, bearerToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int statusCode) {
                    showProgress(false);
                    Gson gson = new Gson();
                    if (statusCode == 200) {
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        if (responseObject.getResponseCode().equals("000")) {
                            showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1, getString(R.string.err_continue));
                        } else {
                            IpayError detailError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(detailError.getErrorCode())) {
                                showInfoDialog( getString(R.string.oops),
                                        getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (detailError.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), detailError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server),
                                        MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } else {
                        showInfoDialog(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, 1057, getString(R.string.close));
                    }
                }
            }, RequestPriority.NORMAL);
        }
    }

    // load expense budget categories from server into the category spinner
    private void loadBudgetCategories() {
        // Both lists are rebuilt on each call, and the prompt is added first so spinner position 0
        // never maps to a real category.
        budgetCategories = new ArrayList<>();
        budgetCategoryNames = new ArrayList<>();
        budgetCategoryNames.add("Select Budget Category");
        // Only categories of type EXPENSE are requested.
        String url = app.getSettings().getBudgetCategoryUrl() + "?type=EXPENSE";
        String bearerToken = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(ActAddEditExpense.this).get(null, url, bearerToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson g = new Gson();
                    try {
                        IpayResponseArray responseArrays = g.fromJson(response, IpayResponseArray.class);
                        // The response object is turned back into a JSON array and each element
                        // parsed one by one, appending to both lists in the same order.
                        JSONArray categoryArray = new JSONArray(responseArrays.getResponseObject().toString());
                        for (int i = 0; i < categoryArray.length(); i++) {
                            BudgetCategory budgetCategory = g.fromJson(categoryArray.get(i).toString(), BudgetCategory.class);
                            budgetCategories.add(budgetCategory);
                            budgetCategoryNames.add(budgetCategory.getDescription());
                        }

                        ArrayAdapter<String> catrgoryArrayAdapter = new ArrayAdapter<>(ActAddEditExpense.this,
                                android.R.layout.simple_spinner_item, budgetCategoryNames);
                        catrgoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        categorySpinner.setAdapter(catrgoryArrayAdapter);
                        // Pre-filling runs only after the adapter is set, since it selects a
                        // spinner position by matching these names.
                        if (getIntent().hasExtra("edit")) { fillExistingExpense(); }

                    } catch (Exception e) {
                        // Any failure while parsing the success body, including a body that is not
                        // an array, is retried as an error object.
                        e.printStackTrace();
                        //get errors
                        IpayResponseObject responseObject = g.fromJson(response, IpayResponseObject.class);
                        IpayError detailError = g.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(detailError.getErrorCode())) {
                            showInfoDialog( getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (detailError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), detailError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Non-200 statuses skip parsing and show the generic server error.
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void bindViews() {

        categoryText = (TextView) findViewById(R.id.tvCategory);

        dateText = (TextView) findViewById(R.id.etDate);
        descriptionEdit = (EditText) findViewById(R.id.etDescription);
        amountEdit = (EditText) findViewById(R.id.etAmount);

        paymentMethodSpinner = (Spinner) findViewById(R.id.spnPaymentMethod);

        saveButton = (Button) findViewById(R.id.btnSave);

        categoryLayout1 = (LinearLayout) findViewById(R.id.lytCat1);
        categoryLayout2 = (LinearLayout) findViewById(R.id.lytCat2);
        categorySpinner = (Spinner) findViewById(R.id.spnCategory);
        monthText = (TextView) findViewById(R.id.tvMonth);

    }

    /**
     * Copies the edited expense into the form; description and date are locked while amount,
     * category and payment method stay editable.
     */
    private void fillExistingExpense() {
        // In the fixed-category case no names were loaded and the list is null, so the loop is
        // skipped; otherwise the first case-insensitive match is selected.
        for (int i = 0; budgetCategoryNames != null && i < budgetCategoryNames.size(); i++) {
            if (budgetCategoryNames.get(i).equalsIgnoreCase(cashExpense.getBudgetCategory())) {
                categorySpinner.setSelection(i);
                break;
            }
        }

        descriptionEdit.setText(cashExpense.getDescription());
        descriptionEdit.setEnabled(false);
        amountEdit.setText(cashExpense.getTransactionAmount());

        // Payment methods are matched case-insensitively against the same string array, by index;
        // with no match the spinner keeps its current selection.
        String[] paymentMathods = getResources().getStringArray(R.array.payment_mathods);
        for (int i = 0; i < paymentMathods.length; i++) {
            if (paymentMathods[i].equalsIgnoreCase(cashExpense.getPaymentMethod())) {
                paymentMethodSpinner.setSelection(i);
                break;
            }
        }

        try {
            // Converts the server timestamp to the yyyy-MM-dd form the submit methods expect; on a
            // parse error the date field is left unchanged and stays editable.
            String finalDate = DateUtils.reformatDate(cashExpense.getTransactionDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd");
            dateText.setText(finalDate);
            dateText.setEnabled(false);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void setupListeners() {

        dateText.setOnClickListener(this::onDateClick);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "edit" extra alone decides between PUT and POST.
                if (getIntent().hasExtra("edit")) {
                    submitEditExpense();
                } else {
                    submitNewExpense();
                }
            }
        });

    }

    private void setupHeader(){
        if (getIntent().hasExtra("month")){
            // Rewrites the passed month label by swapping one string resource's text for another.
            monthText.setText(getIntent().getStringExtra("month").replace(getString(R.string.expenses_for), getString(R.string.expense_for)));
        }

        // A fixed category hides the spinner and skips the category fetch entirely.
        if (getIntent().hasExtra("cat")) {
            categoryLayout1.setVisibility(View.GONE);
            categoryLayout2.setVisibility(View.VISIBLE);
            expenseCategory = (ExpenseCategory) getIntent().getSerializableExtra("cat");
            categoryText.setText(expenseCategory.getDescription());
            toolBar.setTitle(getString(R.string.monthly_expense));
        } else {
            categoryLayout1.setVisibility(View.VISIBLE);
            categoryLayout2.setVisibility(View.GONE);
            toolBar.setTitle(getString(R.string.add_expense));
            loadBudgetCategories();
        }
        // cashExpense must be set before any pre-fill; with no fixed category the fill is left to
        // the category fetch callback.
        if (getIntent().hasExtra("edit")) {
            cashExpense = (CashExpense) getIntent().getSerializableExtra("edit");
            if (getIntent().hasExtra("cat")) { fillExistingExpense(); }
        }
    }

    private void showDatePicker() {
        // The dialog opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports months from 0, so one is added before formatting, e.g. 0
                // becomes "01".
                monthOfYear++; //Calendar start month at 0
                try {
                    String strMonth = "";
                    String strDay = "";
                    // Months 1 to 9 and days 1 to 9 are zero-padded so the text matches
                    // yyyy-MM-dd, e.g. month 3, day 12 gives "03" and "12".
                    if (monthOfYear > 9) {
                        strMonth = String.valueOf(monthOfYear);
                    } else {
                        strMonth = "0" + monthOfYear;
                    }

                    if (dayOfMonth < 10) {
                        strDay = "0" + dayOfMonth;
                    } else {
                        strDay = String.valueOf(dayOfMonth);
                    }

                    String date = year + "-" + strMonth + "-" + strDay;
                    dateText.setText(date);
                    calendar.set(Calendar.YEAR, year);
                    // The calendar takes the zero-based month, so the increment is undone here.
                    calendar.set(Calendar.MONTH, monthOfYear - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    private boolean validateInput() {
        // When a fixed category is present, no spinner choice is required.
        if (categorySpinner.getSelectedItemPosition() == 0 && expenseCategory == null) {
            showMessage(getString(R.string.error), getString(R.string.please_select_expense_category), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // Only emptiness is checked; the amount text is sent as typed.
        if (descriptionEdit.getText().toString().isEmpty()){
            descriptionEdit.requestFocus();
            descriptionEdit.setError(getString(R.string.please_enter_description));
            return false;
        }
        if (amountEdit.getText().toString().isEmpty()){
            amountEdit.requestFocus();
            amountEdit.setError(getString(R.string.please_enter_amount));
            return false;
        }

        if (dateText.getText().toString().isEmpty()) {
            dateText.requestFocus();
            showMessage(getString(R.string.error), getString(R.string.please_select_date), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }

    public boolean actionBarClick(View v) {
        // Only the left action-bar icon goes back; the click is reported as handled either way.
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used by the success dialogs, so confirming success closes this
        // screen.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar title set below is overwritten by setupHeader.
        setContentView(R.layout.act_expense);

        toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.trans_history));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Runs on the parent layout before views are bound.
        setupUI(findViewById(R.id.lytParent));

        // Views must be bound before listeners and the header use them, and toolBar must be
        // assigned before setupHeader sets its title.
        bindViews();

        setupListeners();

        setupHeader();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same by-name background lookup on every resume as the other form screens.
        Drawable btnSaveBG = ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"));
        saveButton.setBackground(btnSaveBG);
    }
}
