/*
 * Runs device identity enrollment and message signing as chains of asynchronous request tasks, all
 * through one shared instance obtained from getInstance. register validates its input and
 * configuration, then goes fetchChallenge, enrollCertificate and registerCertificate, saving the
 * new identity on success. sign checks for a stored identity, then verifyChallenge asks the server
 * for the certificate's status and either signs, removes the identity, or renews through
 * renewCertificate and reRegisterCertificate. A single busy flag shared by both flows is set by
 * tryStart and cleared by the result helpers, so only one operation is in flight at a time.
 */
package trusted;

import android.content.Context;
import android.util.Log;

import app.listener.BundleCallback;
import app.listener.CertificateListener;
import app.listener.ScepCallback;
import app.listener.SignCallback;
import app.listener.UserInfoCallback;
import app.listener.VerifyCallback;

import java.math.BigDecimal;
import java.security.cert.X509Certificate;

import app.crypto.CertResult;
import app.crypto.CertificateBundle;
import app.crypto.CertificateManager;
import app.crypto.CsrResponse;
import app.crypto.UserInfo;

import solrolix.core.Config;
import solrolix.core.DeviceManager;
import solrolix.core.ErrorCode;
import solrolix.core.IdentityStore;

import app.request.EnrollTask;
import app.request.FetchChallengeTask;
import app.request.RegisterTask;
import app.request.RenewTask;
import app.request.VerifyTask;

public class TrustedSdk {

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static TrustedSdk instance;
    /**
     * Recomputed on every getInstance call; register refuses with
     * ERROR_JSON_FILE_MISSING_OR_INVALID_JSON while this is false.
     */
    private boolean ready;

    /**
     * Set by tryStart and cleared only by succeed, fail, succeedVerify, failVerify, endRenewal or
     * the silent end of a "VR" re-registration.
     */
    private boolean busy = false;

    private TrustedSdk() {
    }

    /**
     * Returns true only when no operation was running, and marks one as running either way.
     * Example: busy false gives true and busy true; a second call then gives false and busy stays
     * true.
     */
    private boolean tryStart() {
        boolean canOperate = !busy;
        busy = true;

        return canOperate;
    }

    /**
     * Each call reruns validateConfig with the application context, so a configuration that failed
     * to load is retried on the next call.
     */
    public static TrustedSdk getInstance(Context context) {
        if (instance == null) {
            instance = new TrustedSdk();
            instance.busy = false;
        }

        instance.ready = instance.validateConfig(context.getApplicationContext());

        return instance;
    }

    public boolean hasIdentity(String code) {
        return IdentityStore.getInstance().hasIdentity(code);
    }

    /**
     * These getters return static Config fields as they stand at call time.
     */
    public String getDeviceId() {
        return Config.deviceId;
    }

    public String getSdkVersion() {
        return Config.sdkVersion;
    }

    public String getServerUrl() {
        return Config.serverUrl;
    }


    ///////////////////
    // REGISTER DEVICE
    ///////////////////

    public void register(final String code, final String otp, final CertificateListener listener) {
        // A refused call only logs; the listener is never called, so the caller gets no result for
        // it.
        if (!tryStart()) {
            Log.i(Config.logTag, Config.serviceBusyMessage);
            return;
        }

        // Set before validation, so Config.solrolixCode changes even when the request is refused.
        Config.solrolixCode = code;

        // Each rejection goes through fail, which clears busy so a later call can start.
        if (hasIdentity(code)) {
            fail(listener, ErrorCode.ERROR_IDENTITY_ALREADY_EXISTS);
            return;
        }

        // Checked before the length test, since calling length on null would throw.
        if (otp == null) {
            fail(listener, ErrorCode.ERROR_NULL_CHALLENGE);
            return;
        }

        if (otp.length() == 0) {
            fail(listener, ErrorCode.ERROR_INVALID_CHALLENGE);
            return;
        }


        if (!ready) { //failed to initialize
            fail(listener, ErrorCode.ERROR_JSON_FILE_MISSING_OR_INVALID_JSON);
            return;
        }

        if (!Config.appPackageName.equals(Config.jsonPackage)) { //package not matching
            fail(listener, ErrorCode.ERROR_INVALID_PACKAGE);
            return;
        }

        if (!DeviceManager.getInstance().isSupportedCode(code)) {
            fail(listener, ErrorCode.ERROR_INVALID_SOLROLIX_CODE);
            return; //not supported
        }

        // busy stays set here; it is cleared only when the asynchronous chain reaches fail or
        // succeed.
        fetchChallenge(otp, listener);
    }

    ////////
    // SIGN
    ////////
    public void sign(final String code, String message, SignCallback callback) {
        if (!tryStart()) {
            Log.i(Config.logTag, Config.serviceBusyMessage);
            return;
        }

        // Stored before any check, the same as in register.
        Config.solrolixCode = code;

        if (!hasIdentity(code)) {
            failVerify(callback, ErrorCode.ERROR_IDENTITY_NOT_FOUND);
            return;
        }

        // message must not be null, since length is called on it directly.
        if (message.length() == 0) {
            failVerify(callback, ErrorCode.ERROR_EMPTY_MESSAGE);
            return;
        }

        CertificateBundle bundle = IdentityStore.getInstance().getIdentity(code);

        // Checked again because the store may still return null even though hasIdentity answered
        // true.
        if (bundle == null) {
            failVerify(callback, ErrorCode.ERROR_IDENTITY_NOT_FOUND);
            return;
        }

        verifyChallenge(message, bundle, callback);
    }

    /**
     * Sends the certificate's serial number to VerifyTask and acts on the status string it
     * returns. The serial is written as uppercase hexadecimal; for example, serial 255 gives "FF"
     * and serial 4096 gives "1000".
     */
    private void verifyChallenge(final String message, final CertificateBundle bundle, final SignCallback callback) {
        BigDecimal serialNumber = new BigDecimal(bundle.getCertificate().getSerialNumber());
        String destination = serialNumber.toBigInteger().toString(16).toUpperCase() + "";

        new VerifyTask().execute(destination, new VerifyCallback() {
            @Override
            public void onFailed(int responseCode, String message) {
                failVerify(callback, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
            }

            @Override
            public void onSuccess(String passedValue) {
                // Any status other than the six listed ones is reported as
                // ERROR_IDENTITY_NOT_FOUND.
                switch (passedValue) {
                    case "V": //verified
                        String signature = IdentityStore.signData(message, bundle);
                        succeedVerify(callback, signature, "VERIFIED");
                        break;

                    case "I": //invalid
                        // "I", "R" and "E" all delete the stored identity under the bundle's alias
                        // before failing, so a later sign for that code fails at the hasIdentity
                        // check.
                        removeIdentity(bundle.getAlias());
                        failVerify(callback, ErrorCode.ERROR_CERTIFICATE_INVALID);
                        break;

                    case "R": //revoked
                        removeIdentity(bundle.getAlias());
                        failVerify(callback, ErrorCode.ERROR_CERTIFICATE_REVOKED);
                        break;

                    case "E": //expired
                        removeIdentity(bundle.getAlias());
                        failVerify(callback, ErrorCode.ERROR_CERTIFICATE_EXPIRED);
                        break;

                    case "VR": //verified but to be renewed
                        String vrSignature = IdentityStore.signData(message, bundle);
                        // Calls the callback directly without clearing busy, so busy stays set
                        // through the renewal; renewal ends without calling the callback again.
                        callback.onSuccess(vrSignature, "VERIFIED");
                        // The message is passed along but not signed again after renewal for "VR";
                        // see reRegisterCertificate.
                        renewCertificate("VR", bundle, message, callback);
                        break;

                    case "ER": //to be renewed before signing
                        // Unlike "VR", no signature is produced until renewal and re-registration
                        // have succeeded.
                        renewCertificate("ER", bundle, message, callback);
                        break;

                    default:
                        failVerify(callback, ErrorCode.ERROR_IDENTITY_NOT_FOUND);
                        break;
                }
            }
        });
    }


    /**
     * Builds new credentials from the existing bundle, sends them with the current certificate's
     * serial to RenewTask, and on a signed certificate hands off to reRegisterCertificate. status
     * is carried through so every failure goes via endRenewal, which stays silent for "VR" and
     * fails the callback for "ER".
     */
    private void renewCertificate(final String status, final CertificateBundle bundle, final String message, final SignCallback callback) {
        //renew credentials
        try {
            CertResult certResult = CertificateManager.getInstance().renewCredentials(bundle);

            BigDecimal serialNumber = new BigDecimal(bundle.getCertificate().getSerialNumber());
            // Computed from the old certificate, before the callback replaces it with the renewed
            // one.
            String destination = serialNumber.toBigInteger().toString(16).toUpperCase() + "";

            new RenewTask().execute(destination, certResult, new ScepCallback() {
                @Override
                public void onFailed(int responseCode, String message) {
                    endRenewal(status, callback, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
                }

                @Override
                public void onSuccess(CsrResponse csrResponse, CertificateBundle bundle) {
                    // cert is null when the response is missing or the signing request gives no
                    // certificate, and both cases end as ERROR_SCEP.
                    X509Certificate cert = csrResponse == null ? null : CertificateManager.getInstance().requestSignedCertificate(csrResponse.getSignedCsr(), bundle);

                    if (cert != null) {
                        bundle.setCertificate(cert);

                        reRegisterCertificate(status, message, csrResponse.getCertificateId(), cert, bundle, callback);
                    } else {
                        endRenewal(status, callback, ErrorCode.ERROR_SCEP);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception thrown while building credentials or starting RenewTask ends as
            // ERROR_EXCEPTION.
            endRenewal(status, callback, ErrorCode.ERROR_EXCEPTION);
        }
    }

    public void removeIdentity(final String alias) {
        // Removing an alias that is not stored does nothing.
        if (IdentityStore.getInstance().hasIdentity(alias)) {
            IdentityStore.getInstance().removeIdentity(alias);
        }
    }

    ///////////
    //Process
    ///////////

    private void fetchChallenge(final String otp, final CertificateListener listener) {
        // The same otp is later passed to EnrollTask as the challenge.
        new FetchChallengeTask().execute(otp, new UserInfoCallback() {
            @Override
            public void onFailed(int responseCode, String message) {
                fail(listener, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                enrollCertificate(userInfo, otp, listener);
            }
        });
    }

    /**
     * Generates credentials from the fetched user info, enrolls them, asks for the signed
     * certificate and, when one comes back, registers it. Every failure along the way reaches the
     * listener through fail.
     */
    private void enrollCertificate(UserInfo userInfo, final String challenge, final CertificateListener listener) {
        try {
            CertResult certResult = CertificateManager.getInstance().generateCredentials(userInfo);

            new EnrollTask().execute(challenge, certResult, new ScepCallback() {
                @Override
                public void onFailed(int responseCode, String message) {
                    fail(listener, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
                }

                @Override
                public void onSuccess(CsrResponse csrResponse, CertificateBundle bundle) {
                    X509Certificate cert = csrResponse == null ? null : CertificateManager.getInstance().requestSignedCertificate(csrResponse.getSignedCsr(), bundle);

                    if (cert != null) {
                        bundle.setCertificate(cert);
                        registerCertificate(csrResponse.getCertificateId(), cert, bundle, listener);
                    } else {
                        fail(listener, ErrorCode.ERROR_SCEP);
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
            // Covers exceptions from credential generation or from starting EnrollTask.
            fail(listener, ErrorCode.ERROR_EXCEPTION);
        }
    }

    /**
     * Encodes the certificate for RegisterTask; this is the only path where register's listener
     * receives onSuccess.
     */
    private void registerCertificate(final String certificateId, final X509Certificate certificate, final CertificateBundle bundle, final CertificateListener listener) {
        String encodedCert = CertificateManager.getInstance().encodeCertificate(certificate);

        new RegisterTask().execute(certificateId, encodedCert, bundle, new BundleCallback() {
            @Override
            public void onFailed(int responseCode, String message) {
                fail(listener, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
            }

            @Override
            public void onSuccess(CertificateBundle bundle) {
                // Saved before succeed, so hasIdentity already reports the new identity when the
                // listener runs.
                IdentityStore.getInstance().saveIdentity(bundle);
                succeed(listener);
            }
        });
    }

    /**
     * Same request as registerCertificate, but on success it updates the stored identity instead
     * of saving a new one, and the ending depends on status.
     */
    private void reRegisterCertificate(final String status, final String message, final String certificateId, final X509Certificate certificate, final CertificateBundle bundle, final SignCallback callback) {

        String encodedCert = CertificateManager.getInstance().encodeCertificate(certificate);

        new RegisterTask().execute(certificateId, encodedCert, bundle, new BundleCallback() {
            @Override
            public void onFailed(int responseCode, String message) {
                endRenewal(status, callback, ErrorCode.ERROR_CUSTOM.withCodeAndMessage(responseCode, message));
            }

            @Override
            public void onSuccess(CertificateBundle bundle) {
                IdentityStore.getInstance().updateIdentity(bundle);

                // For "VR" the caller already got its signature, so success ends silently and busy
                // is cleared.
                if (status.equals("ER")) {
                    String signature = IdentityStore.signData(message, bundle);
                    succeedVerify(callback, signature, "VERIFIED");
                } else {
                    busy = false;
                }

            }
        });
    }

    ///////////
    //Validate
    ///////////
    private boolean validateConfig(Context context) {
        // Used only for the log line.
        String error = "";

        // Once ready is true, DeviceManager is not initialized again, so ready stays true for the
        // life of the instance; while false, every getInstance call retries the initialization.
        if (!instance.ready) {
            if (!DeviceManager.getInstance().initialize(context)) {
                error = ErrorCode.ERROR_JSON_FILE_MISSING_OR_INVALID_JSON.getMessage();
                Log.e("LPTrustedSDK", error);
                return false;
            }
        }

        return true;
    }

    ////////
    //Result
    ////////
    private void succeed(CertificateListener listener) {
        // busy is cleared before the listener runs, so the listener may start a new operation from
        // inside its callback.
        busy = false;
        listener.onSuccess();
    }

    private void fail(CertificateListener listener, ErrorCode errorCode) {
        busy = false;
        listener.onFailed(errorCode.getCode(), errorCode.getMessage());
    }

    /**
     * Clears busy before calling back, for the same reason as succeed.
     */
    private void succeedVerify(SignCallback callback, String signature, String passedValue) {
        busy = false;
        callback.onSuccess(signature, passedValue);
    }

    private void failVerify(SignCallback callback, ErrorCode errorCode) {
        busy = false;
        callback.onFailed(errorCode.getCode(), errorCode.getMessage());
    }

    /**
     * For "VR" the caller already got its signature, so failures only clear busy and are not
     * reported. Any other status, which here means "ER", fails the callback.
     */
    private void endRenewal(String status, SignCallback callback, ErrorCode errorCode) {
        if (status.equals("VR")) {
            busy = false;
        } else {
            failVerify(callback, errorCode);
        }
    }

}
