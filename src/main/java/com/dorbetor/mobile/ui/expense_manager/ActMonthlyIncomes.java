/*
 * Lists the default incomes for one month and opens ActAddEditIncome to add a new one. The month
 * comes from the Intent extra "month" in "MMM yyyy" form. It is reformatted to "yyyy-MM" for the
 * query string, for the adapter and for the add screen. loadIncomes runs from onResume, so the
 * list is fetched again each time the screen comes back, including after the add screen closes. A
 * response holding an empty array shows the placeholder; otherwise the rows are parsed and a new
 * DefaultIncomeAdapter is attached.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.DefaultIncome;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.format.DateUtils;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import expense.adapter.DefaultIncomeAdapter;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

public class ActMonthlyIncomes extends ActCommon {
    ImageView addButton;
    RecyclerView incomeList;
    /**
     * The list is created here so it is non-null before the first load, and it is replaced on
     * every load.
     */
    ArrayList<DefaultIncome> incomes = new ArrayList<>();

    RelativeLayout emptyLayout;
    private ImageView imageView;

    private void loadIncomes() {
        // A new list is needed because onResume calls this on every return, and adding to the old
        // list would repeat rows.
        incomes = new ArrayList<>();

        String month = null;
        try {
            month = DateUtils.reformatDate(getIntent().getStringExtra("month"),
                    "MMM yyyy", "yyyy-MM");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // month is appended without encoding; the "yyyy-MM" form holds only digits and a dash.
        String path = app.getSettings().getMonthlyIncomesUrl() + "?month=" + month;

        String evtpo =  AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, path, evtpo,
                new ResponseListener() {
                    @Override
                    public void onResponse(String message, int code) {
                        showProgress(false);
                        if (code == 200) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray ipayResponse = gson.fromJson(message, IpayResponseArray.class);

                                String data = ipayResponse.getResponseObject().toString();
                                JSONArray dataArray = new JSONArray(data);
                                // When the array is empty the list is only hidden, and whatever
                                // adapter it had stays attached.
                                if(dataArray.length()==0){
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    incomeList.setVisibility(View.GONE);
                                }else{
                                    emptyLayout.setVisibility(View.GONE);
                                    incomeList.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        DefaultIncome f = gson.fromJson(dataArray.get(i).toString(), DefaultIncome.class);
                                        incomes.add(f);
                                    }
                                    // reformatDate is called again inside the try block. A parse
                                    // failure here lands in the catch below, which then tries to
                                    // read the body as an error.
                                    DefaultIncomeAdapter adapter = new DefaultIncomeAdapter(incomes,ActMonthlyIncomes.this,
                                            DateUtils.reformatDate(getIntent().getStringExtra("month"),"MMM yyyy", "yyyy-MM"));
                                    incomeList.setAdapter(adapter);
                                    incomeList.setLayoutManager(new LinearLayoutManager(ActMonthlyIncomes.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // Each branch checks error_data for null, so a body that does not
                                // yield an IpayError reaches the generic error_server message.
                                IpayError error_data = IpayError.fromResponse(message);

                                if (error_data != null && "504".equalsIgnoreCase(error_data.getErrorCode())) {

                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012,
                                            getString(R.string.close));

                                } else if (error_data != null && error_data.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error_data.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }

                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));

                        }
                    }
                });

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
        setContentView(R.layout.act_monthly_incomes);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (null != appToolBar) {
            appToolBar.setTitle(getString(R.string.monthly_income));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View backView) {
                    onBackPressed();
                    return null;
                }
            });
        }
        incomeList = findViewById(R.id.rvIncomes);
        addButton = findViewById(R.id.btnAdd);
        imageView =findViewById(R.id.ivImage);
        emptyLayout = findViewById(R.id.empty);

        // The month is reformatted again at click time and sent with type "default". The new
        // income shows up through the reload in onResume when this screen returns.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String month = null;
                try {
                    month = DateUtils.reformatDate(getIntent().getStringExtra("month"),
                            "MMM yyyy", "yyyy-MM");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(ActMonthlyIncomes.this,ActAddEditIncome.class);
                intent.putExtra("type","default");
                intent.putExtra("month",month);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        imageView.setImageResource(getResourceId(this, "drawable", "empty"));
        // The add button tint and the empty-state image are looked up by resource name on every
        // resume.
        addButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,getResourceId(this, "color", "theme"))));
        // The list is reloaded after the views are styled, on the first start and on every return.
        loadIncomes();
    }
}
