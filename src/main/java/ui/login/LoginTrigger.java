package ui.login;

import com.dorbetor.mobile.v2.view.ActLoginNew;

/**
 * Holds the login activity and forwards the trigger to the callback
 * that is passed to the constructor
 */

public class LoginTrigger implements Trigger {

    //region Constructor, Field

    private Finishable callback;
    private ActLoginNew loginActivity;

    //endregion


    public LoginTrigger(Finishable callback, ActLoginNew loginActivity) {

        this.callback = callback;
        this.loginActivity = loginActivity;
    }

    //region Public method
    @Override
    public void trigger() {

      // Proceeds at once; the stored login activity is not used here.
      callback.proceed();

    }
    //endregion

}
