/*
 * Hosts ExpenseTabsFragment in the container view below a toolbar titled with the my_spending
 * string, whose back button goes through onBackPressed. onCreate swaps a new fragment into
 * R.id.container. If the transaction throws, the exception is printed and the container stays
 * empty.
 */
package com.dorbetor.mobile.ui.expense_manager;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.expense.ExpenseTabsFragment;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActExpenseManager extends ActCommon {

    FrameLayout container;

    /**
     * The left action-bar icon calls finish() directly instead of going through onBackPressed.
     */
    public boolean actionBarClick(View view) {
        if(view.getId() == R.id.ivActionBarLeft) {
            finish();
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
        setContentView(R.layout.act_expense_manager);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (null != appToolBar) {
            appToolBar.setTitle(getString(R.string.my_spending));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View backView) {
                    onBackPressed();
                    return null;
                }
            });
        }
        container = findViewById(R.id.container);
        try {
            FragmentTransaction expenseTabsFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace rather than add, so a fragment already restored into the container is
            // swapped out instead of stacked under the new one.
            expenseTabsFragmentTransaction.replace(R.id.container, new ExpenseTabsFragment());
            expenseTabsFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
