package otp;

/**
 * Told when the last OTP digit has been typed.
 */
public interface OtpInputListener {
    void onSubmit();
}
