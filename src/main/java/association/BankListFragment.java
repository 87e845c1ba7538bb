/*
 * Builds the first screen of linking a bank account. It fetches the bank list from the settings'
 * banks URL, shows the bank names in a ListView, and on a tap hands that bank's id, name and logo
 * path to the association form fragment, which replaces this one in the content container. The
 * banks field and the adapter's name list are filled in the same loop, so a list position indexes
 * both, and the click handler relies on this. The host must be ActAccounts, since its progress,
 * message and step methods are called directly.
 */
package association;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.Bank;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import bank.association.AssociateBankFragment;

/**
 * Step one of linking a bank account: lists the banks accounts can be linked from. Choosing one
 * opens the association form for that bank (step two).
 */
public class BankListFragment extends Fragment {

    /**
     * Kept in the same order as the names on screen and refilled on each response; while it is
     * empty no adapter has been set, so no tap can reach it.
     */
    private final List<Bank> banks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_bank_list, container, false);
        // An unchecked cast, so any other host activity makes this throw a ClassCastException.
        final ActAccounts activity = (ActAccounts) getActivity();
        final ListView bankList = rootView.findViewById(R.id.lvBanks);
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = banks.get(position);
                Bundle arg = new Bundle();
                arg.putInt("id", bank.getId());
                arg.putString("title", bank.getName());
                arg.putString("logo", bank.getLogoImagePath());
                Fragment frg = new AssociateBankFragment();
                frg.setArguments(arg);
                // The form replaces whatever is in R.id.content, and the transaction is not added
                // to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.content, frg).commit();
                activity.showStepTwo();
            }
        });

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, activity.app.getSettings().getBanksUrl(), AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                // Progress is hidden before parsing, so it also goes away when the response can't
                // be read.
                activity.showProgress(false);
                try {
                    // The status is not checked; a body that fails to parse, or one whose object
                    // list is missing, throws into the catch, which shows the server error instead
                    // of a list.
                    IpayResponseArray list = new Gson().fromJson(response, IpayResponseArray.class);
                    List<String> names = new ArrayList<>();
                    banks.clear();
                    for (int i = 0; i < list.getResponseObject().size(); i++) {
                        Bank bank = new Gson().fromJson(list.getResponseObject().get(i), Bank.class);
                        banks.add(bank);
                        names.add(bank.getName());
                    }
                    bankList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
                } catch (Exception e) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
        return rootView;
    }
}
