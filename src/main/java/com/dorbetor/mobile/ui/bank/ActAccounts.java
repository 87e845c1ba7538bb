/*
 * Runs the multi-step flow for linking bank accounts inside one activity. onCreate reads the
 * launching intent's extras to choose the first fragment for the R.id.content container and the
 * matching state of a three-step progress bar. Fragments and other callers then drive the flow
 * through the public step methods and flags, while onActivityResult reacts to child screens by
 * swapping fragments, advancing the bar, going home or finishing. onBackPressed reads those same
 * flags, plus the countdown text of timeoutFragment, to choose between a confirm dialog,
 * rebuilding the account list, a logout prompt or closing. The findViewById calls in onCreate must
 * run before any showStep method, since each of those writes into the bar's views.
 */
package com.dorbetor.mobile.ui.bank;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bank.association.AccountVerificationFragment;
import bank.association.AssociateBankFragment;
import bank.association.AvailableAccountsFragment;
import association.BankListFragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.Bank;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.renrezo.RenreZoOtpFragment;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/*
Responsible for handling the action view within the Associate an Account use case
*/


public class ActAccounts extends ActCommon {

    /**
     * Container of the three-step progress indicator; the open-FD entry hides it, and every
     * showStep method makes it visible again.
     */
    LinearLayout stepBar;
    /**
     * Step icons and the four connector strips between them; each showStep method sets all seven,
     * so the bar is fully redrawn on every step change whatever its previous state.
     */
    ImageView stepLeftIcon, stepCenterIcon, stepRightIcon,
            leftConnector, centerLeftConnector,centerRightConnector,rightConnector;
    TextView leftStepLabel,rightStepLabel;

    public final int baseStep = 1;

    /**
     * Read when request 9 returns 301 to build the AssociateBankFragment arguments; it must be set
     * before that result arrives, or getId() throws NullPointerException.
     */
    Bank bank;
    /**
     * When non-null, onBackPressed reads its timerText: while the shown time is anything but
     * "00:00" or "Time Out", back asks for confirmation instead of navigating. Nothing in this
     * class assigns it, and null means no countdown guards back.
     */
    public AccountVerificationFragment timeoutFragment;
    /**
     * True while the activity shows the available-accounts list. It makes back prompt for logout
     * or rebuild a pending list, makes request 1022 go home with the linked flag set, and makes
     * the exit dialog's Yes open home.
     */
    public boolean inAccountList=false;
    /**
     * Consumed once by onBackPressed: when it is set together with inAccountList, back clears it
     * and replaces the content with a fresh account list instead of prompting for logout.
     */
    public boolean pendingAccountList=false;
    /**
     * Outside the account list, and when not opened from a banner, makes back show the logout
     * prompt instead of closing.
     */
    public boolean backToStart=false;
    /**
     * Either this or isSelectMode makes back rebuild the account list from whichever of the
     * avlbl_lofin_accs and avlbl_lofin_sd extras exist; back closes only when neither extra is
     * present.
     */
    public boolean isOpenFromCard=false;
    public boolean isSelectMode=false;
    /**
     * Set for the fromOpenFd entry; back then always finishes, because this flag is checked before
     * every other one.
     */
    public boolean openedFromFd=false;
    /** Whether the customer accepted what the screen of request 1023 asked. */
    boolean resultAccepted;

    /**
     * Builds the go-back confirmation from the logout dialog layout with its title, message and
     * buttons replaced; touching outside doesn't dismiss it, so the user must pick one of the two
     * buttons.
     */
    private void showExitConfirmDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        Button btOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);

        tvTitle.setText(getString(R.string.warning));
        tvMessage.setText(getString(R.string.confirm_go_back));

        btOk.setText(getString(R.string.yes));
        btCancel.setText(getString(R.string.no));

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Yes leaves the flow. From the account list, or when this activity is the task
                // root and finishing would leave no screen of the app beneath it, home is opened
                // instead of simply finishing.
                if(inAccountList || isTaskRoot())
                    openHomeSkipNotification();
                else finish();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Click handler for the action bar icons: left acts like the system back button, right asks to
     * log out, and any other id does nothing; the result is always true.
     */
    public boolean actionBarClick(View sender) {

        int i = sender.getId();

        if (i == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (i == R.id.ivActionBarRight) {
            showLogoutConfirmDialog();
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accounts);



        // These views must be bound before the showStep calls below, which write into them.
        stepBar = (LinearLayout) findViewById(R.id.lytTop);
        stepLeftIcon = (ImageView) findViewById(R.id.ivLeft);
        stepCenterIcon = (ImageView) findViewById(R.id.ivCenter);
        stepRightIcon = (ImageView) findViewById(R.id.ivRight);
        leftConnector = (ImageView) findViewById(R.id.ivLR);
        centerLeftConnector = (ImageView) findViewById(R.id.ivCL);
        centerRightConnector = (ImageView) findViewById(R.id.ivCR);
        rightConnector = (ImageView) findViewById(R.id.ivRL);
        leftStepLabel = (TextView)findViewById(R.id.tvLeft);
        rightStepLabel = (TextView)findViewById(R.id.tvRight);

        Bundle extras = getIntent().getExtras();
        AppToolBar appToolBar = (AppToolBar)  findViewById(R.id.app_tool_bar);

        // The toolbar may be absent from the layout; when present, its back arrow goes through
        // onBackPressed so that the timer and flag checks apply to it too.
        if(appToolBar!=null){
            appToolBar.setTitle(getString(R.string.associated_accounts));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Entry points are checked in a fixed order: an explicit screen extra wins, then
        // fromOpenFd, then any available-list extra, else the bank list. Example: an intent with
        // both screen=verify and avlbl_card opens verification at step three, not the list.
        if (extras != null && extras.containsKey("screen")) {
            // If the screen key is present its value must be non-null, or equalsIgnoreCase throws;
            // a value other than verify or otp adds no fragment and skips every later branch,
            // leaving the container empty.
            String screen = extras.getString("screen");


            // Resumes at verification: the customer id and type are copied from the intent, and
            // the bar jumps to step three with both earlier steps shown as complete.
            if (screen.equalsIgnoreCase("verify")) {

                String cusUpId = extras.getString("cus_upid");
                Bundle arg = new Bundle();
                arg.putString("cus_upid", cusUpId);
                arg.putString("type", extras.getString("type"));

                AccountVerificationFragment frg = new AccountVerificationFragment();
                frg.setArguments(arg);
                getFragmentManager().beginTransaction().add(R.id.content, frg).commit();
                showStepThree();
            }
            else if(screen.equalsIgnoreCase("otp")){

                String cusUpId = extras.getString("cus_upid");
                Bundle arg = new Bundle();
                // The OTP fragment receives the same customer id under the key "upid", not
                // "cus_upid".
                arg.putString("upid", cusUpId);

                RenreZoOtpFragment frg = new RenreZoOtpFragment();
                frg.setArguments(arg);
                getFragmentManager().beginTransaction().add(R.id.content, frg).commit();
                showStepThree();
            }
        }

        //Opened from the open FD flow
        else if(getIntent().hasExtra("fromOpenFd"))
        {
            // Only this entry hides the step bar.
            openedFromFd = true;

            setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

            Fragment fragment = new AvailableAccountsFragment();

            Bundle arg = new Bundle();
            if(getIntent().hasExtra("avlbl_lofin_accs")){
                // Here inAccountList is set only when an account list extra is present; without
                // it, back skips the list rules and falls through to the later checks.
                inAccountList=true;
                arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));
            }
            // The branch is entered on the key's presence alone, so an extra holding false still
            // lands here, while the fragment is told false.
            arg.putBoolean("fromOpenFd",getIntent().getBooleanExtra("fromOpenFd",false));

            arg.putString("productType",getIntent().getStringExtra("productType"));

            fragment.setArguments(arg);

            getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();

            stepBar.setVisibility(View.GONE);
        }
        else if((getIntent().hasExtra("avlbl_lofin_accs") || getIntent().hasExtra("avlbl_lofin_sd") || getIntent().hasExtra("avlbl_card"))){
            // Any one of the three list extras is enough to reach this branch; the absent ones
            // reach the fragment as null strings, since getStringExtra returns null for a missing
            // key.
            inAccountList=true;

            setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

            Fragment fragment = new AvailableAccountsFragment();

            Bundle arg = new Bundle();

            try{
                arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            try{
                arg.putString("sdList",getIntent().getStringExtra("avlbl_lofin_sd"));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            try{
                arg.putString("cardList",getIntent().getStringExtra("avlbl_card"));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            fragment.setArguments(arg);

            getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
            showStepOne();
        }
        else {
            // Default entry with no recognised extras: pick a bank first, at step one.
            Fragment frg = new BankListFragment();
            getFragmentManager().beginTransaction().add(R.id.content, frg).commit();
            showStepOne();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Marks step one as done and highlights step two of the progress bar
    public void showStepTwo(){
        // Made visible again here in case the bar was hidden earlier.
        stepBar.setVisibility(View.VISIBLE);

        stepLeftIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_completed));
        stepCenterIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ico_step_2_selected")));

        stepRightIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_3));

        // Backgrounds are cleared first, which removes the acc_gradient drawable that showStepOne
        // puts on leftConnector, before the plain colors are applied.
        leftConnector.setBackground(null);
        centerRightConnector.setBackground(null);

        // The two left connectors take the done color, while the right pair stays grey until step
        // three.
        leftConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_two_btn));
        centerLeftConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_two_btn));
        centerRightConnector.setBackground(ContextCompat.getDrawable(this,R.color.tab_header_dark_grey));
        rightConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_header_dark_grey));
    }

    //Marks steps one and two as done and highlights step three
    public void showStepThree() {
        stepBar.setVisibility(View.VISIBLE);
        stepLeftIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_completed));
        stepCenterIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_completed));
        stepRightIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ico_step_3_selected")));


        leftConnector.setBackground(null);
        centerRightConnector.setBackground(null);

        leftConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_two_btn));
        centerLeftConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_two_btn));
        // In step three all four connectors are colored: the left pair with the step-two color and
        // the right pair with the step-three color.
        centerRightConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_three_btn));
        rightConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.register_three_btn));

    }

    //Highlights step one of the progress bar
    public void showStepOne() {
        stepBar.setVisibility(View.VISIBLE);
        stepLeftIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ico_step_1_selected")));
        stepCenterIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_2));

        stepRightIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_step_3));

        leftConnector.setBackground(null);
        centerRightConnector.setBackground(null);

        // Step one puts a gradient on the first connector and grey on the other three, so the bar
        // reads as just started.
        leftConnector.setBackground(ContextCompat.getDrawable(this, R.drawable.acc_gradient));
        centerLeftConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_header_dark_grey));
        centerRightConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_header_dark_grey));
        rightConnector.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_header_dark_grey));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9 results: 301 moves on to linking the chosen bank at step two, replacing the
        // current fragment; 302 and 300 close; any other code leaves the screen unchanged.
        if (requestCode == 9) {
            if (resultCode == 301) {


                Bundle arg = new Bundle();

                arg.putInt("id", bank.getId());
                arg.putString("title", bank.getName());
                arg.putString("logo", bank.getLogoImagePath());

                Fragment frg = new AssociateBankFragment();
                frg.setArguments(arg);
                getFragmentManager().beginTransaction().replace(R.id.content, frg).commit();
                showStepTwo();
            }
            else if(resultCode == 302)
            {
                finish();
            }
            else if(resultCode == 300)
            {
                finish();
            }
            return;
        }
        else if(requestCode == 1012 || requestCode==1035){
            finish();
            return;
        }
        else if (requestCode == 1022) {

            // After request 1022 from the account list, the linked flag is stored as "Y" and home
            // opens. Otherwise the associated-accounts screen starts on a cleared task, so back
            // from it can't return here, and this activity finishes.
            if(inAccountList)
            {
                app.getSettings().setLinkedFlag("Y");

                openHome2();
            }
            else {
                Intent intent = new Intent(this, ActAssociatedBankAccounts.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
            return;
        }
        else if (requestCode == 1023) {
            // Codes 301 and 302 both go through continueAfterResult with resultAccepted recording
            // which one arrived, so the step-two-or-close decision lives in one place; 300 closes
            // directly and other codes do nothing.
            if (resultCode == 301) {
                resultAccepted = true;
                continueAfterResult();
            }
            else if (resultCode == 302) {
                resultAccepted = false;
                continueAfterResult();
            }
            else if (resultCode == 300) {
                finish();
            }
            return;
        }
        else if (requestCode != 1095) {
            return;
        }

        // RESULT_OK opens home; any other result, a cancel included, logs out.
        if (resultCode == RESULT_OK) {
            openHome2();
        } else {
            performLogout();
        }
    }

    @Override
    public void onBackPressed() {

        // Example: with a countdown showing "01:30", back shows the exit dialog. Once it reads
        // exactly "00:00", or "Time Out" compared ignoring case, back takes the same route as when
        // no timeoutFragment is set.
        if (timeoutFragment != null) {
            if (!timeoutFragment.timerText.getText().toString().equals("00:00") && !timeoutFragment.timerText.getText().toString().equalsIgnoreCase("Time Out")) {

                showExitConfirmDialog();
            } else {

                // Flag precedence: openedFromFd first, then inAccountList, then fromBanner,
                // backToStart, and finally the card or select mode.
                if(openedFromFd)
                    finish();
                else if(inAccountList)
                {

                    // The list is rebuilt from the avlbl_lofin_accs and avlbl_lofin_sd extras
                    // only, with replace, so the current fragment is dropped and the bar returns
                    // to step one.
                    if (pendingAccountList) {
                        pendingAccountList=false;
                        Fragment frg = new AvailableAccountsFragment();
                        Bundle arg = new Bundle();
                        arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));
                        arg.putString("sdList",getIntent().getStringExtra("avlbl_lofin_sd"));
                        frg.setArguments(arg);
                        getFragmentManager().beginTransaction().replace(R.id.content, frg).commit();
                        showStepOne();
                    }
                    else
                    {
                        showLogoutConfirmDialog();
                    }
                }
                else
                {

                    // Both conditions must hold: the fromBanner extra must be present and true.
                    if(getIntent().hasExtra("fromBanner") && getIntent().getBooleanExtra("fromBanner",false)){
                        openHome2();
                    }
                    else if(backToStart)
                    {
                        showLogoutConfirmDialog();
                    }
                    else if(isOpenFromCard || isSelectMode)
                    {
                        // These branches add the list on top of the current fragment rather than
                        // replacing it, and they set inAccountList so the next back press follows
                        // the list rules above. When both extras exist, both are passed.
                        if(getIntent().hasExtra("avlbl_lofin_accs") && getIntent().hasExtra("avlbl_lofin_sd")){
                            inAccountList=true;

                            setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                            Fragment fragment = new AvailableAccountsFragment();

                            Bundle arg = new Bundle();

                            arg.putString("accList", getIntent().getStringExtra("avlbl_lofin_accs"));

                            arg.putString("sdList", getIntent().getStringExtra("avlbl_lofin_sd"));

                            fragment.setArguments(arg);

                            getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                            showStepOne();
                        }
                        else if(getIntent().hasExtra("avlbl_lofin_sd")){
                            inAccountList=true;

                            setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                            Fragment fragment = new AvailableAccountsFragment();

                            Bundle arg = new Bundle();

                            arg.putString("sdList",getIntent().getStringExtra("avlbl_lofin_sd"));

                            fragment.setArguments(arg);

                            getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                            showStepOne();
                        }
                        else if((getIntent().hasExtra("avlbl_lofin_accs"))){
                            inAccountList=true;

                            setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                            Fragment fragment = new AvailableAccountsFragment();

                            Bundle arg = new Bundle();


                            arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));

                            fragment.setArguments(arg);

                            getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                            showStepOne();
                        }
                        else
                        {
                            finish();
                        }

                    }
                    else
                    {
                        finish();
                    }
                }
            }
        } else {

            // Same decisions as the expired-timer path above, taken when no timeoutFragment is
            // set.
            if(openedFromFd)
                finish();
            else if(inAccountList)
            {

                if (pendingAccountList) {
                    pendingAccountList=false;
                    Fragment frg = new AvailableAccountsFragment();
                    Bundle arg = new Bundle();
                    arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));
                    arg.putString("sdList",getIntent().getStringExtra("avlbl_lofin_sd"));
                    frg.setArguments(arg);
                    getFragmentManager().beginTransaction().replace(R.id.content, frg).commit();
                    showStepOne();
                }
                else
                {
                    showLogoutConfirmDialog();
                }
            }
            else {

                if(getIntent().hasExtra("fromBanner") && getIntent().getBooleanExtra("fromBanner",false)){
                    openHome2();
                }
                else if(backToStart)
                {
                    showLogoutConfirmDialog();
                }
                else if(isOpenFromCard || isSelectMode)
                {
                    if(getIntent().hasExtra("avlbl_lofin_accs") && getIntent().hasExtra("avlbl_lofin_sd")){
                        inAccountList=true;

                        setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                        Fragment fragment = new AvailableAccountsFragment();

                        Bundle arg = new Bundle();

                        arg.putString("accList", getIntent().getStringExtra("avlbl_lofin_accs"));

                        arg.putString("sdList", getIntent().getStringExtra("avlbl_lofin_sd"));

                        fragment.setArguments(arg);

                        getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                        showStepOne();
                    }
                    else if(getIntent().hasExtra("avlbl_lofin_sd")){
                        inAccountList=true;

                        setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                        Fragment fragment = new AvailableAccountsFragment();

                        Bundle arg = new Bundle();

                        arg.putString("sdList",getIntent().getStringExtra("avlbl_lofin_sd"));

                        fragment.setArguments(arg);

                        getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                        showStepOne();
                    }
                    else if((getIntent().hasExtra("avlbl_lofin_accs"))){
                        inAccountList=true;

                        setupActionBar(getString(R.string.lolc_acc_title), R.drawable.back, true, 0, false);

                        Fragment fragment = new AvailableAccountsFragment();

                        Bundle arg = new Bundle();

                        arg.putString("accList",getIntent().getStringExtra("avlbl_lofin_accs"));

                        fragment.setArguments(arg);

                        getFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                        showStepOne();
                    }
                    else
                    {
                        finish();
                    }

                }
                else
                {
                    finish();
                }
            }
        }
    }

    /** After request 1023: an accepted request moves the step bar to step two, a declined one closes. */
    void continueAfterResult() {
        // Reads the flag just stored by onActivityResult; a call made before any 1023 result sees
        // the default false and finishes.
        if (resultAccepted) {
            showStepTwo();
        } else {
            finish();
        }
    }
}
