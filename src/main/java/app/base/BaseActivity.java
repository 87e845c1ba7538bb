/*
 * Gives each screen that extends it a common base: a content view built from a data binding that
 * the subclass supplies, one reusable blocking progress dialog, and fragment swaps into a
 * container. startFragment records each fragment it shows in a map keyed by insertion count, and
 * onBackPressed drops the newest key. While these two methods are the only ones that change the
 * map, it follows the fragment stack.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.util.HashMap;

public abstract class BaseActivity extends ActCommon {

    private static final String TAG = "a";
    /**
     * Keys are the map size at insertion time, so entries run 0, 1, 2, and the newest is size
     * minus one as long as removals come only from the top.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    /**
     * Kept so that show and dismiss act on one instance; null means no dialog is built or open.
     */
    private ProgressDialog progressDialog;
    private ViewDataBinding binding;

    /**
     * Clearing the reference after dismissing makes the next showProgressDialog build a new dialog
     * instead of reusing this one.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the dialog lazily and shows it only when it is not already visible, so repeated calls
     * open just one dialog. Neither the back key nor an outside touch can cancel it, so
     * dismissProgressDialog is the only way here to close it.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.cl_progress_bar);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void startFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        Log.d(TAG, "startFragment: " + fragment.getId());
        // After two earlier calls the keys are 0 and 1, so this fragment goes in under key 2.
        fragments.put(fragments.size(), fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // A null name adds an unnamed back stack entry, so pressing back undoes this replace.
            transaction.addToBackStack(null);
        }
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs on every back press after the default handling; on an empty map the key is -1 and
        // nothing is removed.
        fragments.remove(fragments.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must return a non-null binding, because its root becomes the content view;
        // getBinding returns null until this line runs.
        binding = createBinding();
        setContentView(binding.getRoot());
    }

    protected abstract ViewDataBinding createBinding();

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
