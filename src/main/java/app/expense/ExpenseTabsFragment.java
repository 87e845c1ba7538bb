/*
 * Shows a three-tab strip (expenses, income, savings) and swaps a matching child fragment into the
 * frag_container area. When a tab is selected, all three tabs are reset to inactive styling, the
 * chosen one is highlighted, and a freshly built child fragment replaces the old one through the
 * child fragment manager. onCreateView binds the tab views, selects the expenses tab by default
 * and wires the click handlers. refreshCurrent lets the host reload the current month, but only
 * while the expenses tab is showing.
 */
package app.expense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;

public class ExpenseTabsFragment extends Fragment {

	public static final String TAG = ExpenseTabsFragment.class.getSimpleName();

	public TextView expensesButton;

	public TextView incomeButton;

	public TextView savingsButton;


	/**
	 * Set by showFragment to the child last passed in, so refreshCurrent can check which tab is
	 * live.
	 */
	private Fragment currentFragment;
	com.dorbetor.mobile.ui.common.ActCommon activity;

	/**
	 * Sets black text on a transparent background; selectTab applies it to all three tabs before
	 * highlighting one, so exactly one tab looks active.
	 */
	private void styleInactiveTab(TextView button) {
		button.setTextColor(activity.getResources().getColor(R.color.text_black));
		button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
	}
	
	/**
	 * Attaches an empty arguments Bundle; no values are read back from it.
	 */
	public static ExpenseTabsFragment newInstance() {
		ExpenseTabsFragment fragment = new ExpenseTabsFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Tabs are matched by identity, so a view that is not one of the three gets the active styling
	 * but causes no fragment swap. Re-selecting the current tab still builds a new child, which
	 * discards the old child's state.
	 */
	public void selectTab(TextView button) {
		styleInactiveTab(expensesButton);
		styleInactiveTab(incomeButton);
		styleInactiveTab(savingsButton);

		button.setTextColor(activity.getResources().getColor(R.color.white));
		// The drawable is looked up by name at runtime through the host activity rather than by a
		// compiled R id.
		button.setBackground(androidx.core.content.ContextCompat.getDrawable(activity,activity.getResourceId(activity,"drawable","bg_btn_solid_10dp")));

		if (button == expensesButton)
			showFragment(new ExpensesFragment());
		else if (button == incomeButton)
			showFragment(new IncomeFragment());
		else if (button == savingsButton)
			showFragment(new SavingsFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_expense_manager, container, false);
		// Hosted by ActExpenseManager and by the home tabs (ActHomeTabs), both ActCommon screens.
		activity = (com.dorbetor.mobile.ui.common.ActCommon) getActivity();
		expensesButton = (TextView) view.findViewById(R.id.btnExpenses);
		incomeButton = (TextView) view.findViewById(R.id.btnIncome);
		savingsButton = (TextView) view.findViewById(R.id.btnSavings);

		// activity must be assigned and all three tabs bound before this call, because selectTab
		// styles every tab through activity's resources.
		selectTab(expensesButton);

		expensesButton.setOnClickListener(tab -> onExpensesClick(tab));
		incomeButton.setOnClickListener(tab -> onIncomeClick(tab));
		savingsButton.setOnClickListener(tab -> onSavingsClick(tab));

		return view;
	}

	/**
	 * Does nothing unless the expenses tab is the current child; in that case the child reloads
	 * today's month.
	 */
	public void refreshCurrent(){
		if (currentFragment instanceof ExpensesFragment)
			((ExpensesFragment) currentFragment).showCurrentMonth();
	}

	/**
	 * currentFragment is updated before commit, and commit only schedules the replace, so the
	 * child's views may not exist yet when this returns.
	 */
	protected void showFragment(Fragment newFragment) {
		currentFragment = newFragment;
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frag_container, newFragment);
		fragmentTransaction.commit();
	}

	private void onExpensesClick(View view) {
		selectTab(expensesButton);
	}

	private void onIncomeClick(View view) {
		selectTab(incomeButton);
	}

	private void onSavingsClick(View view) {
		selectTab(savingsButton);
	}
}
