/*
 * Builds a login request carrying the username, password and hashed device key, then posts it
 * through the application's shared API client at login priority; the caller's listener receives
 * the reply.
 */
package app.network;

import android.content.Context;

import com.dorbetor.mobile.models.ids.LoginRequest;
import com.dorbetor.mobile.util.security.MyDevice;
import com.dorbetor.mobile.v2.IPayApplication;

import api.RequestPriority;

public class LoginService {

    Context context;
    IPayApplication iPayApp;

    public LoginService(Context context, IPayApplication app) {
        this.context = context;
        this.iPayApp = app;
    }

    public void login(String username, String password, ResponseListener listener) {
        LoginRequest request = new LoginRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setDeviceId(MyDevice.hash(iPayApp.getSettings().getDeviceKey()));
        // Holds the login URL from settings; it is the address of the post below.
        String sessionToken = iPayApp.getSettings().getLoginUrl();
        ApiClient manager = iPayApp.getApiClient(context);
        manager.post(request, sessionToken, null, listener, RequestPriority.LOGIN_REQUEST);
    }
}
