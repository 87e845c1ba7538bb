package app.flow;

/**
 * Which flow a PIN or fingerprint check was started for, so the screen knows where to go once the
 * user is confirmed.
 */
public enum FdFlowType {
    Update_pin,
    Change_password,
    Transaction_settings,
    Application_settings,
    MyAccounts_settings,
    My_profile_settings,
    Fd_Termination
}
