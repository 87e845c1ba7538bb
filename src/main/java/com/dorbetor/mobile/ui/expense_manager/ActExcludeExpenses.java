/*
 * Loads the expenses of one budget category for a month range, lists them in a RecyclerView or
 * shows an empty placeholder, and posts each row's exclude flag back to the server. onCreate reads
 * the category and the start and end strings from the launching Intent and starts the load right
 * away. The save button calls saveExclusions, which builds its request from the rows held by the
 * current adapter. Both requests go to the same excluded-expenses URL, the load as a GET with
 * query parameters and the save as a POST with a body, and they share the progress indicator and
 * error-dialog handling. A successful save closes the screen.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.ExcludeExpense;
import com.dorbetor.mobile.models.expense_manager.ExcludedExpense;
import com.dorbetor.mobile.models.expense_manager.ExpenseCategory;
import com.dorbetor.mobile.models.expense_manager.ExpenseExcludeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import expense.adapter.ExcludedExpenseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

public class ActExcludeExpenses extends ActCommon {
    /**
     * category, startDate and endDate are set once in onCreate from the Intent extras "cat",
     * "start" and "end", and are used only to build the GET query.
     */
    ExpenseCategory category;
    RecyclerView expenseList;
    ExcludedExpenseAdapter adapter;
    ArrayList<ExcludedExpense> excludedExpenses;
    String startDate;
    String endDate;
    RelativeLayout emptyLayout;
    Button saveButton;
    private ImageView imageView;

    private void loadExcludedExpenses() {
        // A new list is made on each call, so a reload never appends to rows from an earlier
        // response.
        excludedExpenses = new ArrayList<>();

        String path = app.getSettings().getExcludedExpensesUrl();

        // Only the two dates are percent-encoded. The id is appended as it is, so a category with
        // id 7 gives "?budgetCategoryId=7&monthStartDate=" followed by the encoded start.
        String params = "?budgetCategoryId="+category.getId()+"&monthStartDate="+
                Uri.encode(startDate)+"&monthEndDate="+Uri.encode(endDate);

        String fullPath = path + params;

        // The value from AccountHelper.getSettingValue is passed as the third argument of the API
        // call, the same way saveExclusions does it.
        String evtpo =  AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, fullPath, evtpo,
                new ResponseListener() {
                    @Override
                    public void onResponse(String message, int code) {
                        // The progress indicator is hidden before any branch runs, so it also
                        // clears on error codes and on parse failures.
                        showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();
                            try {
                                // The body is read first as an array envelope. If that read or the
                                // JSONArray parse throws, the catch block reads the same message
                                // again as an object envelope that carries an error.
                                IpayResponseArray ipayResponse = gson.fromJson(message, IpayResponseArray.class);

                                String data = ipayResponse.getResponseObject().toString();
                                JSONArray dataArray= new JSONArray(data);
                                // An empty array shows the empty layout and leaves the adapter
                                // unset, so saveExclusions sends no rows before a non-empty load.
                                if(dataArray.length()>0){
                                    expenseList.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                    for (int i = 0; i <dataArray.length() ; i++) {

                                        ExcludedExpense ex = gson.fromJson(dataArray.get(i).toString(), ExcludedExpense.class);

                                        excludedExpenses.add(ex);
                                    }
                                    // Each non-empty load builds a new adapter and replaces the
                                    // old one, so a later save reads the latest rows.
                                    adapter = new ExcludedExpenseAdapter(excludedExpenses,ActExcludeExpenses.this);
                                    expenseList.setAdapter(adapter);
                                    expenseList.setLayoutManager(new LinearLayoutManager(ActExcludeExpenses.this));
                                }else{
                                    expenseList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // The catch block maps the envelope's responseObject to IpayError.
                                // Error code "504" opens a connection dialog with id 1012.
                                // Otherwise the server's own message is shown if there is one,
                                // else the generic error_server text.
                                IpayResponseObject iResponse = gson.fromJson(message, IpayResponseObject.class);

                                IpayError error_data = gson.fromJson(iResponse.getResponseObject().toString(), IpayError.class);

                                if ("504".equalsIgnoreCase(error_data.getErrorCode())) {

                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                            getString(R.string.close));

                                } else if (error_data.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error_data.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }

                            }
                        } else {
                            // Any HTTP status other than 200 shows the generic server error
                            // without reading the body.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));

                        }
                    }
                });

    }

    /**
     * Builds one ExcludeExpense per adapter row, copying the row's excluded flag and transaction
     * id. It wraps them in an ExpenseExcludeRequest and posts it at RequestPriority.NORMAL to the
     * URL the load used.
     */
    private void saveExclusions() {
        ExpenseExcludeRequest expenseExcludeRequest = new ExpenseExcludeRequest();
        ArrayList<ExcludeExpense> excludeExpenses = new ArrayList<>();
        // Reads adapter.expenses; the adapter is null until a non-empty list has loaded, and
        // then no row is sent.
        for (int i = 0; adapter != null && i < adapter.expenses.size(); i++) {
            ExcludeExpense ex =new ExcludeExpense();
            ex.setExclude(adapter.expenses.get(i).getExcluded());
            ex.setTransactionId(adapter.expenses.get(i).getTransactionId());
            excludeExpenses.add(ex);
        }
        expenseExcludeRequest.setExpenseExcludes(excludeExpenses);

        String path =  app.getSettings().getExcludedExpensesUrl();
        String evtpo =  AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(expenseExcludeRequest, path, evtpo,
                new ResponseListener() {
                    @Override
                    public void onResponse(String message, int code) {
                        showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();

                            IpayResponseObject iResponse = gson.fromJson(message, IpayResponseObject.class);
                                // A 200 status alone is not success. Only responseCode "000"
                                // counts, and any other code is decoded as an error payload and
                                // shown as in loadExcludedExpenses.
                                if (!iResponse.getResponseCode().equals("000")) {
                                    IpayError error_data = gson.fromJson(iResponse.getResponseObject().toString(), IpayError.class);

                                    if ("504".equalsIgnoreCase(error_data.getErrorCode())) {

                                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                                getString(R.string.close));

                                    } else if (error_data.getErrorMessage() != null) {
                                        showMessage(getString(R.string.error), error_data.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    }

                            } else {


                                // finish() runs right after the success message is requested, so
                                // the screen closes after a save succeeds.
                                showMessage(getString(R.string.success),
                                        "", MessageType.SUCCESS,
                                        getString(R.string.err_continue));
                                finish();
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));

                        }
                    }
                },RequestPriority.NORMAL);



    }

    /**
     * Only the left action-bar icon triggers back navigation, but the method returns true for any
     * view.
     */
    public boolean actionBarClick(View view) {
        if(view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_expenses_list);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (null != appToolBar) {
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View backView) {
                    onBackPressed();
                    return null;
                }
            });
        }

        expenseList = findViewById(R.id.rvExpenses);
        emptyLayout = findViewById(R.id.empty);
        saveButton = findViewById(R.id.btnSave);

        imageView =findViewById(R.id.ivImage);

        // category must be non-null from here on, because its description sets the title and its
        // id is read by the load.
        category = (ExpenseCategory) getIntent().getSerializableExtra("cat");
        startDate = getIntent().getStringExtra("start");
        endDate = getIntent().getStringExtra("end");
        if(appToolBar!=null){
            appToolBar.setTitle(category.getDescription());
        }
        // The load runs only from onCreate, so coming back to this screen shows the rows already
        // loaded and does not fetch again.
        loadExcludedExpenses();
        saveButton.setOnClickListener(this::onSaveClicked);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state image and the save button background are looked up by resource name on
        // every resume, not fixed in the layout.
        imageView.setImageResource(getResourceId(this, "drawable", "empty"));
        saveButton.setBackground(ContextCompat.getDrawable(this,getResourceId(this, "drawable", "bg_btn_solid_10dp")));

    }

    private void onSaveClicked(View v){
        saveExclusions();
    }
}
