/*
 * Authorizes a native SDK library on Android. initialize reads the device id, picks a library name
 * from the SDK type, locates that .so file and registers it with the native API. It then validates
 * either a cached license or a token fetched from the authorization server. Results reach the
 * caller only through the InitListener, as onInitSuccess with the decrypted license or
 * onInitFailed with a negative code. parseAuthParams fills fields that checkLicense reads right
 * after. A network token is cached only after the native key check passes.
 */
package com.pingan.ai.auth.license;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.ai.auth.core.AuthCallback;
import com.pingan.ai.auth.core.AuthService;
import com.pingan.ai.auth.util.AuthLogger;
import com.pingan.ai.auth.util.DeviceIdentifier;
import com.pingan.ai.auth.util.LocalStorage;
import com.pingan.ai.auth.jni.NativeAiFaceAuthAPI;
import com.pingan.ai.auth.manager.PaLicenseManager;

import dalvik.system.PathClassLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LicenseAuthManager
 * @Description: license校验
 */
public class LicenseAuthManager implements AuthService {
    private Context mContext;
    private String mAuthUrl;
    private String mAppId;
    private String mAppKey;
    private String mSDKType;
    private String mDeviceCode;
    private String mSoPath;
    /**
     * Raw '|'-separated token from the most recent successful server response.
     */
    private String mResponseToken;

    /**
     * Set by parseAuthParams from the decrypted token and read by checkLicense; null until the
     * first parse.
     */
    private String mAuthKey;
    private String mLicense;
    private String mAuthState;
    private String mAuthorizedPackage;
    /**
     * Base name of the native library to look up; it stays at this default when the SDK type
     * matches no known code.
     */
    private String mDetectType = "face_detect";
    private String mExpireDate;

    private NativeAiFaceAuthAPI mNativeApi;
    private AuthCipher mCipher;
    private LocalStorage mLocalStore;


    public LicenseAuthManager() {
    }

    /**
     * 初始化方法
     *
     * @param authUrl        授权服务地址
     * @param initListener   授权的结果监听
     */
    @Override
    public void initialize(Context context, String authUrl, String appId, String appKey,
                           String SDKType, String soPath, PaLicenseManager.InitListener initListener) {
        this.mAuthUrl = authUrl;
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mSDKType = SDKType;
        this.mSoPath = soPath;
        this.mContext = context;
        this.mNativeApi = new NativeAiFaceAuthAPI();//创建native方法类，生成秘钥需要
        this.mCipher = new AuthCipher();
        this.mLocalStore = new LocalStorage(context, "LICENSE");
        // Reset before the device id lookup, so a failed lookup leaves it empty rather than
        // holding a value from an earlier call.
        this.mDeviceCode = "";

        //获取deviceid，用于后续做安全校验
        String deviceId = DeviceIdentifier.getDeviceId(context);
        // With no device id, initialization ends with -1008 before any library lookup or network
        // call.
        if (TextUtils.isEmpty(deviceId)) {
            initListener.onInitFailed(-1008);
            return;
        }
        this.mDeviceCode = deviceId;
        //根据SDK类型选择so库名
        if ("ANGZRH1000233".equals(mSDKType)) {
            mDetectType = "pace_face_detect";
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            mDetectType = "face_detect";
        } else if ("ANOCR1000001".equals(mSDKType)) {
            mDetectType = "ID-id-verify";
        } else if ("ANOCR1000002".equals(mSDKType)) {
            mDetectType = "MY-id-verify";
        }else if ("ANOCR1000003".equals(mSDKType)) {
            mDetectType = "ZH-id-verify";
        }else if ("ANOCR1000004".equals(mSDKType)) {
            mDetectType = "TH-id-verify";
        }else if ("ANOCR1000005".equals(mSDKType)) {
            mDetectType = "id-verify";
        }

        try {
            //获取so路径，如果未设置
            if (TextUtils.isEmpty(mSoPath)) {
                String path = context.getPackageCodePath();
                String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                PathClassLoader pluginLoad = new PathClassLoader(path, nativeLibraryDir, ClassLoader.getSystemClassLoader());
                mSoPath = pluginLoad.findLibrary(mDetectType);

                if (TextUtils.isEmpty(mSoPath)){
                    ClassLoader classLoader = context.getClassLoader();
                    if (classLoader instanceof PathClassLoader) {
                        PathClassLoader pathClassLoader = (PathClassLoader) classLoader;
                        mSoPath = pathClassLoader.findLibrary(mDetectType);
                    }
                }
            }

            //路径为空
            if (TextUtils.isEmpty(mSoPath)) {
                // An empty result and any exception thrown during the search or setPackageInfo are
                // both reported as -1016.
                initListener.onInitFailed(-1016);
                return;
            }
            //设置包信息与so路径
            this.mNativeApi.setPackageInfo(context.getPackageName(), mSoPath, SDKType);

        } catch (Exception e) {
            initListener.onInitFailed(-1016);
            return;
        }


        //从本地文件中获取license，无则请求网络授权sdk,有则效验sdk
        String authStr = loadCachedLicense();
        if (TextUtils.isEmpty(authStr)) {
            AuthLogger.log("---requestNetWorkAuth---");
            requestNetworkAuth(initListener, context);
        } else {
            checkLicense(authStr, initListener, false);
        }
    }


    //把license存放到文件里
    private void cacheLicense(String authParams) {
        if (mLocalStore == null) {
            return;
        }
        // Only these two SDK types have a storage key. For any other type nothing is stored and
        // loadCachedLicense returns empty, so those types contact the server on every initialize.
        if ("ANGZRH1000233".equals(mSDKType)) {
            mLocalStore.put("v2_1vn_" + mAppId, authParams);
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            mLocalStore.put("v2_alive_" + mAppId, authParams);
        }
    }

    private String loadCachedLicense() {
        String auth = "";
        if (mLocalStore == null) {
            return auth;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            auth = (String) mLocalStore.get("v2_1vn_" + mAppId, "");
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            auth = (String) mLocalStore.get("v2_alive_" + mAppId, "");
        }
        return auth;
    }

    //得到授权信息
    private void parseAuthParams(String authParams) throws Exception {
        // Expected order: wrapped AES key, auth key, license, auth state, expire date, authorized
        // package. Fewer than six parts throws ArrayIndexOutOfBoundsException, which checkLicense
        // reports as a parse failure.
        String[] params = authParams.split("\\|");
        String aesKey = params[0];
        String authKey = params[1];
        String license = params[2];
        String authState = params[3];
        String expireDate = params[4];
        String authorizedPackage = params[5];

        // All five fields are decrypted with the one wrapped key from index 0.
        this.mAuthKey = mCipher.decryptResult(aesKey, authKey);
        this.mLicense = mCipher.decryptResult(aesKey, license);
        this.mAuthState = mCipher.decryptResult(aesKey, authState);
        this.mAuthorizedPackage = mCipher.decryptResult(aesKey, authorizedPackage);
        this.mExpireDate = mCipher.decryptResult(aesKey, expireDate);
    }

    //当前时间
    private String currentTimestamp() {
        // The pattern has two spaces between date and time. checkLicense compares this text with
        // the decrypted expiry as plain strings, so time order is followed only if the expiry uses
        // the same zero-padded layout.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    //请求授权
    private void requestNetworkAuth(PaLicenseManager.InitListener initListener, Context context) {
        // 生成机器码
        String machineCode = mNativeApi.getMachineCode(mContext);

        String authParams;
        try {
            // If encryption fails, -1005 is reported and no request is sent.
            authParams = mCipher.buildAuthParams(machineCode, mAppKey, context.getPackageName());
        } catch (Exception e) {
            initListener.onInitFailed(-1005);
            return;
        }

        AuthHttpClient.getInstance().requestAuth(mAuthUrl, mAppId, authParams, mDeviceCode, new AuthCallback() {
            @Override
            public void onSuccess(String result) {
                AuthResponse body;

                try {
                    body = parseResponse(result);
                } catch (JSONException e) {
                    initListener.onInitFailed(-1006);
                    return;
                }

                // A non-zero code, or code "0" with no data object, is mapped to a listener code.
                // For example, server code 9997 becomes -1004, and "0" with no data falls through
                // to the default -999.
                if (!"0".equals(body.getCode()) || body.getData() == null) {

                    int status = Integer.valueOf(body.getCode()).intValue();
                    int error = -999;

                    switch (status) {
                        case -1:
                            error = -1000;
                            break;
                        case 9996:
                            error = -1002;
                            break;
                        case 9997:
                            error = -1004;
                            break;
                        case 9998:
                            error = -1003;
                            break;
                        case 1002:
                            error = -1001;
                            break;
                        default:
                            break;
                    }
                    initListener.onInitFailed(error);
                    return;
                }

                //获得授权时的返回参数
                mResponseToken = body.getData().getResult();

                //校验
                if (TextUtils.isEmpty(mResponseToken)) {
                    initListener.onInitFailed(-1006);
                    return;
                }
                // Only a token with exactly six fields goes on, matching the six indices
                // parseAuthParams reads. isNeedCache is true, so a token that passes every check
                // is stored.
                String[] params = mResponseToken.split("\\|");
                if (params.length != 6) {
                    initListener.onInitFailed(-1006);
                    return;
                }
                checkLicense(mResponseToken, initListener, true);

            }

            @Override
            public void onFailure(String errorMsg) {
                initListener.onInitFailed(-1007);//网络错误
            }
        });
    }

    //解析授权服务返回的内容
    private AuthResponse parseResponse(String content) throws JSONException {
        AuthResponse response = new AuthResponse();
        // code and msg are required, since getString throws JSONException when a name is absent.
        // data is read as a string and parsed again; when it is absent, data stays null, which
        // onSuccess treats as a failure.
        JSONObject json = new JSONObject(content);
        response.setCode(json.getString("code"));
        response.setMsg(json.getString("msg"));
        AuthResponse.AuthResponseData data = new AuthResponse.AuthResponseData();
        if (json.has("data")) {
            json = new JSONObject(json.getString("data"));
            String appID = json.getString("appId");
            String token = json.getString("result");
            data.setAppId(appID);
            data.setResult(token);
            response.setData(data);
        }
        return response;
    }

    /**
     * 效验证书
     */
    private void checkLicense(String authParams, PaLicenseManager.InitListener initListener, boolean isNeedCache) {
        try {
            parseAuthParams(authParams);
        } catch (Exception e) {

            if (isNeedCache) {
                // The failure code shows the token's source: -1009 for a fresh network token,
                // -1012 for a cached one.
                initListener.onInitFailed(-1009);
            } else {
                initListener.onInitFailed(-1012);
            }
            return;
        }

        if ("1".equals(mAuthState)) {
            //是否授权了包名
            if (mContext.getPackageName().equals(mAuthorizedPackage)) {
                //日期比较，如果过期了，就清空缓存
                String nowDate = currentTimestamp();
                // A missing expiry, or one not later than now, fails with -1013 and removes the
                // cached entry, so the next initialize goes back to the server.
                if (mExpireDate == null || mExpireDate.compareTo(nowDate) <= 0) {
                    initListener.onInitFailed(-1013);
                    clearCache();
                } else {
                    //sdk本地so授权，判断授权秘钥是否匹配
                    int result = mNativeApi.nativeKeyAuthority(mContext);
                    // The native check must return exactly 1. Only then is a network token cached
                    // and the decrypted license passed to onInitSuccess; any other value reports
                    // -1017.
                    if (result == 1) {
                        if (isNeedCache) {
                            cacheLicense(authParams);
                        }
                        initListener.onInitSuccess(mLicense);
                    } else {
                        initListener.onInitFailed(-1017);
                    }
                }
            } else {
                // A license issued for a different package name fails with -1010 and leaves the
                // cache as it is.
                initListener.onInitFailed(-1010);
            }
        }
    }

    /**
     * Removes the same storage key that cacheLicense writes for the current SDK type and app id.
     */
    private void clearCache() {
        if (mLocalStore == null) {
            return;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            mLocalStore.remove("v2_1vn_" + mAppId);
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            mLocalStore.remove("v2_alive_" + mAppId);
        }
    }
}
