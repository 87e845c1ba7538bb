/*
 * Holds user and device fields parsed from JSON; CertificateManager reads them to build a
 * certificate subject and the bundle alias.
 */
package app.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String solrolixCode; // solrolix code
    private String userName;
    private String userEmail;
    private String userMobile;
    private String userId;
    private String deviceId;
    private String platform;

    /**
     * Shared instance used to call fromJson, which builds a separate object on each call.
     */
    public static UserInfo getInstance() {
        if(instance==null) {
            instance = new UserInfo();
        }
        return instance;
    }

    private static UserInfo instance;

    /**
     * Reads seven string keys; if any is missing the whole parse returns null rather than a partly
     * filled object.
     */
    public UserInfo fromJson(JSONObject jsonObject) {
        UserInfo userInfo = new UserInfo();
        try {
            userInfo.deviceId = jsonObject.getString("device_id");
            userInfo.solrolixCode = jsonObject.getString("solrolix_code");
            // platform is stored but has no getter.
            userInfo.platform = jsonObject.getString("platform");
            userInfo.userName = jsonObject.getString("user_name");
            userInfo.userId = jsonObject.getString("user_id");
            userInfo.userEmail = jsonObject.getString("user_email");
            userInfo.userMobile = jsonObject.getString("user_mobile");
            return userInfo;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getSolrolixCode() {
        return solrolixCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
