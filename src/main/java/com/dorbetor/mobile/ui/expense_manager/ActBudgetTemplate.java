/*
 * Screen for setting a month's expense budget total and, optionally, splitting it across
 * categories, in one of three modes chosen by the "type" intent extra: "create", "edit" or
 * "default". onCreate binds views and listeners, then initByType sets the title and starts one
 * asynchronous load; its callback fills either categoryAdapter ("create") or budgetAdapter ("edit"
 * and "default") into the shared RecyclerView. On save, saveBudget validates the entered total and
 * the category amounts against it, builds a fresh ExpenseBudgetRequest, and posts it through
 * createBudget, updateBudget or saveDefaultBudget depending on the same extra. Validation and
 * request building read whichever adapter matches the mode, so they only see category amounts once
 * the matching load has succeeded.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.BudgetCategory;
import com.dorbetor.mobile.models.expense_manager.BudgetCategoryAmount;
import com.dorbetor.mobile.models.expense_manager.ExpenseBudgetRequest;
import com.dorbetor.mobile.models.expense_manager.MonthlyExpenseBudget;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.RequestPriority;
import account.AccountHelper;
import expense.adapter.BudgetAdapter;
import expense.adapter.BudgetCategoryAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import ui.swipe.AmountTextWatcher;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;

public class ActBudgetTemplate extends ActCommon {

    /**
     * Built only in "create" mode, after loadCategories parses the response; its categories and
     * amounts lists are read together by index.
     */
    BudgetCategoryAdapter categoryAdapter;
    /**
     * Created empty in onCreate before initByType runs, because loadCategories appends to it
     * rather than creating it.
     */
    ArrayList<BudgetCategory> categories;
    /**
     * Last budget parsed by loadEditBudget or loadDefaultBudget; supplies the total, the Yes/No
     * choice and the rows for budgetAdapter.
     */
    MonthlyExpenseBudget monthlyBudget;
    /**
     * Built in "edit" and "default" modes from the loaded budget's distributions; saveBudget reads
     * each row's amount and id from its budgets list.
     */
    BudgetAdapter budgetAdapter;
    /**
     * Rebuilt on every save attempt in saveBudget and then posted by createBudget, updateBudget or
     * saveDefaultBudget, so those three expect it to be set first.
     */
    ExpenseBudgetRequest request;

    RecyclerView recyclerView;
    /**
     * Holds the total as formatted text such as "3,500"; every reader strips commas before
     * parsing.
     */
    EditText etBudgetAmount;
    ImageView ivInfo;
    TextView tvInfo;

    /**
     * Shown with the raw month extra in "edit" mode and hidden in "default" mode.
     */
    TextView tvMonth;
    /**
     * Step the total down or up by 500 each tap.
     */
    ImageView btnMinus, btnPlus;
    Button btnSave;
    /**
     * Yes means the total is split into categories; its checked state also drives the list's
     * visibility.
     */
    RadioButton rbnYes, rbnNo;

    /**
     * May be absent from the layout; onCreate checks for null before wiring the back listener.
     */
    AppToolBar toolBar;

    /**
     * Returns true when the category amounts add up to no more than the total entered. Equality
     * passes: categories of 1500 and 2000 against a total of "3,500" give 3500 <= 3500, which is
     * within. The sum reads categoryAdapter in "create" mode and budgetAdapter otherwise; an
     * adapter not yet built from a successful load adds nothing. For any other type the sum stays
     * 0 and the check passes.
     */
    private boolean isWithinTotalBudget() {
        boolean insideBlimit = false;
        double totalAmount = 0.0;

        // The category sum is taken from the adapter that matches the mode; with a null adapter
        // the loop condition fails at once and the sum stays 0.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("create")) {
            for (int i = 0; categoryAdapter != null && i < categoryAdapter.categories.size(); i++){
                // The loop is bounded by categories.size() but reads amounts, so amounts needs an
                // entry for every category position.
                totalAmount += Double.parseDouble(categoryAdapter.amounts.get(i).getAmount());
            }
        }
        else if (getIntent().getStringExtra("type").equalsIgnoreCase("edit") ||
                getIntent().getStringExtra("type").equalsIgnoreCase("default")) {
            for (int i = 0; budgetAdapter != null && i < budgetAdapter.budgets.size(); i++){
                totalAmount += Double.parseDouble(budgetAdapter.budgets.get(i).getAmount());
            }
        }

        // Commas are stripped because the field holds formatted text; "3,500" parses as 3500.0.
        double monthlyBudget = Double.parseDouble(etBudgetAmount.getText().toString().replace(",",""));
        if (totalAmount <= monthlyBudget){
            insideBlimit = true;
        }
        else {
            insideBlimit = false;
        }

        return insideBlimit;
    }

    /**
     * Runs three checks in order and stops at the first that fails: a non-empty, non-zero total; a
     * category sum no larger than the total; and, when Yes is checked, at least one category above
     * zero. Only then does it build the request and hand it to the sender for the current mode.
     */
    private void saveBudget() {
        // The empty check comes first so that parseDouble is never reached on empty text, thanks
        // to short-circuit evaluation.
        if (etBudgetAmount.getText().toString().isEmpty() ||
                Double.parseDouble(etBudgetAmount.getText().toString().replace(",","")) == 0.0){
            etBudgetAmount.setError("Please Set Monthly Budget");
            etBudgetAmount.requestFocus();
        }
        else {
            if (!isWithinTotalBudget()) {
                showMessage("Budget Exceed", "Sum of categories budget exceed total budget", MessageType.WARNING, getString(R.string.close));
            }
            else {
                // When No is checked this check is skipped, so a total with no category split is
                // accepted.
                if (rbnYes.isChecked() && areAllCategoriesEmpty())
                    showMessage("Error", "Please Add amount for categories.", MessageType.WARNING, getString(R.string.close));
                else {
                    try {
                        // The month extra arrives as "MMM yyyy" text and the server expects
                        // "yyyy-MM"; if it cannot be parsed, the catch below swallows the error
                        // and nothing is sent.
                        String month = DateUtils.reformatDate(
                                getIntent().getStringExtra("month"), "MMM yyyy", "yyyy-MM");

                        // A new request is made on each attempt, so distributions from an earlier
                        // failed save do not carry over.
                        request = new ExpenseBudgetRequest();

                        request.setMonth(month);
                        // The total is sent without grouping commas, so "3,500" becomes "3500".
                        request.setTotalBudget(etBudgetAmount.getText().toString().replace(",", ""));

                        // Only rows whose amount is above zero are sent; a row left at 0 is
                        // dropped from the distributions.
                        if (rbnYes.isChecked()) {
                            request.setBudgetDistributions(new ArrayList<>());

                            if (getIntent().getStringExtra("type").equalsIgnoreCase("create")) {
                                // In "create" mode the adapter's own BudgetCategoryAmount objects
                                // are added to the request, not copies.
                                for (int i = 0; i < categoryAdapter.categories.size(); i++) {
                                    if (Double.parseDouble(categoryAdapter.amounts.get(i).getAmount()) > 0) {
                                        request.getBudgetDistributions().add(categoryAdapter.amounts.get(i));
                                    }
                                }
                                createBudget();
                            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("edit")) {
                                // In "edit" mode each loaded row is copied into a new
                                // BudgetCategoryAmount, and the row's id is sent as the budget
                                // category id.
                                for (int i = 0; i < budgetAdapter.budgets.size(); i++) {
                                    if (Double.parseDouble(budgetAdapter.budgets.get(i).getAmount()) > 0) {
                                        BudgetCategoryAmount budget = new BudgetCategoryAmount();
                                        budget.setAmount(budgetAdapter.budgets.get(i).getAmount());
                                        budget.setBudgetCategoryId(budgetAdapter.budgets.get(i).getId());
                                        request.getBudgetDistributions().add(budget);
                                    }
                                }
                                updateBudget();
                            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("default")) {
                                // Built the same way as "edit", but sent through saveDefaultBudget
                                // instead of updateBudget.
                                for (int i = 0; i < budgetAdapter.budgets.size(); i++) {
                                    if (Double.parseDouble(budgetAdapter.budgets.get(i).getAmount()) > 0) {
                                        BudgetCategoryAmount budget = new BudgetCategoryAmount();
                                        budget.setAmount(budgetAdapter.budgets.get(i).getAmount());
                                        budget.setBudgetCategoryId(budgetAdapter.budgets.get(i).getId());
                                        request.getBudgetDistributions().add(budget);
                                    }
                                }
                                saveDefaultBudget();
                            }
                        } else {
                            // With No checked the request still carries an empty distribution list
                            // instead of leaving it unset.
                            request.setBudgetDistributions(new ArrayList<>());
                            if (getIntent().getStringExtra("type").equalsIgnoreCase("create")) {
                                createBudget();
                            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("edit")) {
                                updateBudget();
                            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("default")) {
                                saveDefaultBudget();
                            }
                        }
                    } catch (ParseException e) {
                        // A month that cannot be reformatted ends the save here, with no message
                        // shown to the user.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches expense-type categories, appends each to categories and, only after the whole array
     * has parsed, builds categoryAdapter and attaches it with a vertical layout.
     */
    private void loadCategories() {
        String url = app.getSettings().getCategoriesUrl() + "?type=EXPENSE";
        // The value from AccountHelper is passed with every request this screen makes.
        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // The spinner is hidden first in every callback, whatever the status code.
                showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseObject = gson.fromJson(response, IpayResponseArray.class);
                        // The parsed response object is turned back into a string and re-read as a
                        // JSONArray so that each element can be decoded by Gson on its own.
                        JSONArray array = new JSONArray(responseObject.getResponseObject().toString());

                        for (int i = 0; i < array.length(); i++) {
                            BudgetCategory notification = gson.fromJson(
                                    array.get(i).toString(),
                                    BudgetCategory.class);
                            // Entries are appended to the list created in onCreate, which is not
                            // cleared here.
                            categories.add(notification);
                        }

                        // Any exception thrown before this point leaves categoryAdapter null, so
                        // later checks in saveBudget see a sum of 0.
                        categoryAdapter = new BudgetCategoryAdapter(ActBudgetTemplate.this, categories);
                        recyclerView.setAdapter(categoryAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ActBudgetTemplate.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        IpayResponseObject errorResponse = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                        // Error code "504" gets the connection dialog; otherwise the server's
                        // message is shown, or a generic server error when that message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else { //if status code is not equals to 200
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Loads the stored default budget for the month extra and fills the total, the Yes/No choice
     * and budgetAdapter; unlike the edit load, it hides the month label.
     */
    private void loadDefaultBudget() {
        // Stays null if the extra cannot be parsed, in which case string concatenation puts
        // "month=null" in the URL.
        String month = null;
        try {
            month = DateUtils.reformatDate(getIntent().getStringExtra("month"), "MMM yyyy", "yyyy-MM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = app.getSettings().getMonthlyBudgetUrl() + "?month=" + month;

        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        monthlyBudget = gson.fromJson(responseObject.getResponseObject().toString(), MonthlyExpenseBudget.class);

                        // The total is formatted for display; isWithinTotalBudget and saveBudget
                        // strip the commas again before parsing.
                        etBudgetAmount.setText(MoneyFormat.formatAmount(monthlyBudget.getTotalBudget()));
                        tvMonth.setVisibility(View.GONE);
                        // Any value other than "Y" (in any letter case) checks No; the listener
                        // set in setListeners then shows or hides the list to match.
                        if (monthlyBudget.getHasDistributions().equalsIgnoreCase("Y")) {
                            rbnYes.setChecked(true);
                        } else {
                            rbnNo.setChecked(true);
                        }
                        budgetAdapter = new BudgetAdapter(monthlyBudget.getBudgetDistributions(), ActBudgetTemplate.this);
                        recyclerView.setAdapter(budgetAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ActBudgetTemplate.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        IpayResponseObject errorResponse = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showInfoDialog(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, 1, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        // Any decoding failure of a 200 response clears the settings session after
                        // the message is shown.
                        app.getSettings().clearSession();  // clearing session
                    }
                } else { //if status code is not equals to 200
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Same flow as loadDefaultBudget, but it reads from the update URL that updateBudget later
     * posts to, and it shows the month label.
     */
    private void loadEditBudget() {
        String month = null;
        try {
            month = DateUtils.reformatDate(getIntent().getStringExtra("month"), "MMM yyyy", "yyyy-MM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = app.getSettings().getUpdateBudgetUrl() + "?month=" + month;

        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);

                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        monthlyBudget = gson.fromJson(responseObject.getResponseObject().toString(), MonthlyExpenseBudget.class);

                        etBudgetAmount.setText(MoneyFormat.formatAmount(monthlyBudget.getTotalBudget()));
                        // The label shows the extra exactly as passed, in its "MMM yyyy" form.
                        tvMonth.setText(getIntent().getStringExtra("month"));
                        tvMonth.setVisibility(View.VISIBLE);
                        if (monthlyBudget.getHasDistributions().equalsIgnoreCase("Y")) {
                            rbnYes.setChecked(true);
                        } else {
                            rbnNo.setChecked(true);
                        }

                        budgetAdapter = new BudgetAdapter(monthlyBudget.getBudgetDistributions(), ActBudgetTemplate.this);
                        recyclerView.setAdapter(budgetAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ActBudgetTemplate.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        IpayResponseObject errorResponse = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        app.getSettings().clearSession();  // clearing session
                    }
                } else { //if status code is not equals to 200
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Must run after setContentView and before setListeners and initByType, since both use these
     * fields.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.rvCategories);
        etBudgetAmount = findViewById(R.id.etBudgetAmount);
        tvMonth = findViewById(R.id.tvMonth);
        btnMinus = findViewById(R.id.btnMinus);
        btnPlus = findViewById(R.id.btnPlus);
        btnSave = findViewById(R.id.btnSave);
        rbnYes = findViewById(R.id.rbnYes);
        rbnNo = findViewById(R.id.rbnNo);
        ivInfo = findViewById(R.id.ivInfo);
        tvInfo = findViewById(R.id.tvInfo);
    }

    /**
     * Returns false as soon as any row's amount is above zero, so amounts "0", "0", "250" return
     * false at the third row; a null adapter, an empty list or an unrecognised type all return
     * true.
     */
    private boolean areAllCategoriesEmpty() {
        boolean areEmpty = true;
        if (getIntent().getStringExtra("type").equalsIgnoreCase("create")) {
            for (int i = 0; categoryAdapter != null && i < categoryAdapter.categories.size(); i++) {
                if (Double.parseDouble(categoryAdapter.amounts.get(i).getAmount()) > 0) {
                    areEmpty = false;
                    break;
                }
            }
        } else if (getIntent().getStringExtra("type").equalsIgnoreCase("edit") ||
                getIntent().getStringExtra("type").equalsIgnoreCase("default")) {
            for (int i = 0; budgetAdapter != null && i < budgetAdapter.budgets.size(); i++) {
                if (Double.parseDouble(budgetAdapter.budgets.get(i).getAmount()) > 0) {
                    areEmpty = false;
                    break;
                }
            }
        }

        return areEmpty;
    }

    /**
     * Lowers the total by 500 unless that would go negative: 300 stays 300, 500 becomes 0. An
     * empty field is left untouched.
     */
    private void decreaseBudget() {
        double budget;
        if (!etBudgetAmount.getText().toString().isEmpty()) {
            budget = Double.parseDouble(etBudgetAmount.getText().toString().replace(",", ""));
            budget = budget - 500;
            if (budget >= 0) {
                // String.valueOf gives text such as "1500.0", which MoneyFormat turns back into
                // display form.
                etBudgetAmount.setText(MoneyFormat.formatAmount(String.valueOf(budget)));
            }
        }
    }

    /**
     * Raises the total by 500, so "1,000" becomes 1500; an empty field starts at 500.
     */
    private void increaseBudget() {
        double budget;
        if (!etBudgetAmount.getText().toString().isEmpty()) {
            budget = Double.parseDouble(etBudgetAmount.getText().toString().replace(",", ""));
            budget = budget + 500;
        } else {
            budget = 500.0;
        }

        etBudgetAmount.setText(MoneyFormat.formatAmount(String.valueOf(budget)));
    }

    /**
     * Posts the prepared request to the save URL; response code "000" means success and opens a
     * dialog with request code 1, which onActivityResult answers by finishing.
     */
    private void createBudget() {
        String url = app.getSettings().getSaveBudgetUrl();
        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(request, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();

                if (statusCode == 200) {
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    // A 200 status alone is not success; the body's response code must also equal
                    // "000".
                    if (responseObject.getResponseCode().equals("000")) {

                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1, getString(R.string.err_continue));

                    } else {
                        // On a non-success code the payload is decoded as an error, and its code
                        // and message choose the dialog, just as in the load callbacks.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }

                    }
                } else { //if status code is not equals to 200
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Wires the step buttons and the save button to their handlers, ties the list's visibility to
     * the Yes button and formats the total as the user types.
     */
    private void setListeners() {
        btnMinus.setOnClickListener(this::onMinusClicked);
        btnPlus.setOnClickListener(this::onPlusClicked);
        btnSave.setOnClickListener(this::onSaveClicked);

        // Checking No unchecks Yes, which hides the category list, so the radio group drives
        // visibility through this one listener.
        rbnYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    recyclerView.setVisibility(View.VISIBLE);
                else
                    recyclerView.setVisibility(View.GONE);
            }
        });

        etBudgetAmount.addTextChangedListener(new AmountTextWatcher(etBudgetAmount));
    }

    /**
     * Chooses the title and the loader from the "type" extra; only "edit" changes the info text.
     * Any other value loads nothing and leaves the title unset.
     */
    private void initByType() {
        if (getIntent().getStringExtra("type").equalsIgnoreCase("create")) {
            toolBar.setTitle(getString(R.string.monthly_budget_template));
            loadCategories();
        } else if (getIntent().getStringExtra("type").equalsIgnoreCase("edit")) {
            toolBar.setTitle(getString(R.string.expense_budget));
            loadEditBudget();
            tvInfo.setText(getString(R.string.budget_template_info_selected_month));
        } else if (getIntent().getStringExtra("type").equalsIgnoreCase("default")) {
            toolBar.setTitle(getString(R.string.monthly_budget_template));
            loadDefaultBudget();
        }
    }

    /**
     * Posts the request to the same update URL that loadEditBudget reads with a month parameter,
     * with the same response handling as createBudget.
     */
    private void updateBudget() {
        String url = app.getSettings().getUpdateBudgetUrl();
        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(request, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();

                if (statusCode == 200) {
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (responseObject.getResponseCode().equals("000")) {
                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1, getString(R.string.err_continue));
                    } else {
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else { //if status code is not equals to 200
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Posts to the same save URL as createBudget, with identical response handling; the two differ
     * only in how saveBudget filled the request's distributions.
     */
    private void saveDefaultBudget() {
        String url = app.getSettings().getSaveBudgetUrl();
        String publicKeyId = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(request, url, publicKeyId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Gson gson = new Gson();

                if (statusCode == 200) {
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (responseObject.getResponseCode().equals("000")) {
                        showInfoDialog(getString(R.string.success), "", MessageType.SUCCESS, 1, getString(R.string.err_continue));
                    } else {
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else { //if status code is not equals to 200
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Only the left action bar icon triggers back navigation; every click reports true.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the value passed by the success dialogs and by the message-bearing
        // error dialog in loadDefaultBudget, and it closes this screen.
        if (requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling, so the activity is closed either way.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.act_budget_template);

        toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) toolBar.setBackButtonListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onBackPressed();
                // Returning null satisfies the Kotlin Function1 signature from Java.
                return null;
            }
        });

        setupUI(findViewById(R.id.lytActv));
        // The category list is created before initByType, because loadCategories appends to it.
        categories = new ArrayList<>();
        bindViews();
        setListeners();
        // Runs last so that the views and listeners it relies on are already in place.
        initByType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icons and the save button background are looked up by resource name and reapplied on
        // every resume.
        ivInfo.setImageResource(getResourceId(this, "drawable", "ic_info"));
        btnMinus.setImageResource(getResourceId(this, "drawable", "ic_budget_minus"));
        btnPlus.setImageResource(getResourceId(this, "drawable", "ic_budget_plus"));
        btnSave.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Click handlers only delegate, keeping the logic in decreaseBudget, increaseBudget and
     * saveBudget.
     */
    private void onMinusClicked(View view) {
        decreaseBudget();
    }

    private void onPlusClicked(View view) {
        increaseBudget();
    }

    private void onSaveClicked(View view) {
        saveBudget();
    }
}
