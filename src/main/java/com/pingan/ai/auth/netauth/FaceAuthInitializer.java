/*
 * Sets up the native SDK license by resolving the native library and then either verifying a
 * cached encrypted key offline or fetching a new one from the server. initialize picks a library
 * name from the SDK type, locates the .so file, registers it with NativeAiFaceAuthAPI, and then
 * chooses a path. requestAuth signs device data with RequestSigner and sends it through
 * AuthRequest. verifyKey decrypts the returned or cached key, checks the app id, the expiry date
 * and the native check, and reports to the InitListener. Keys and the nano used to make them are
 * cached per SDK type and app id, so loadCachedKey, loadCachedNano, cacheResult and clearCache
 * must all use the same key names.
 */
package com.pingan.ai.auth.netauth;

import android.annotation.SuppressLint;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAuthInitializer implements AuthService {

    // url
    private String mAuthUrl;

    // 内部应用标识
    private String mAppId;

    // token
    private String mToken;

    // so路径
    private String mSoPath;

    // sdk type
    private String mSDKType;

    // sdk加载上下文
    private Context mContext;

    // 签名器
    private RequestSigner signer;

    // SDK CPP层接口
    private NativeAiFaceAuthAPI nativeApi;

    // 本地存储
    private LocalStorage cache;

    // 加密的密文
    private String encryptedKey;

    // 设备唯一标识
    private String deviceId;

    // sdk lib name
    private String libraryName = "face_detect";

    /**
     * Failures are reported through listener.onInitFailed with a negative code followed by a
     * return. The exception is an empty token on the network path, which throws
     * IllegalArgumentException. On the network path the listener is called later, on the main
     * thread, from the AuthRequest callback.
     */
    @Override
    public void initialize(Context context, String authUrl, String sdkAppId, String token,
                           String sdkType, String soPath, PaLicenseManager.InitListener listener) {

        mAuthUrl = authUrl;
        mAppId = sdkAppId;
        mToken = token;
        mSDKType = sdkType;
        mSoPath = soPath;
        mContext = context;

        nativeApi = new NativeAiFaceAuthAPI();

        // 签名器
        signer = new RequestSigner();

        cache = new LocalStorage(mContext,"LICENSE");

        // The field is cleared first so that a failed lookup leaves it empty. The local variable
        // below shadows it until the else branch copies the value in.
        deviceId = "";
        String deviceId = DeviceIdentifier.getDeviceId(context);

        if(TextUtils.isEmpty(deviceId)) {
            listener.onInitFailed(-1008);
            return;
        } else {
            this.deviceId = deviceId;
        }

        // An SDK type matching none of these keeps the default "face_detect". Such a type also has
        // no cache keys below, so it always goes to the network check.
        if ("ANGZRH1000233".equals(mSDKType)) {
            this.libraryName = "pace_face_detect";  // sdk lib name
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            this.libraryName = "face_detect";  // sdk lib name
        }else if ("ANOCR1000001".equals(mSDKType)) { //印度尼西亚
            this.libraryName = "ID-id-verify";  // sdk lib name
        }else if ("ANOCR1000002".equals(mSDKType)) { //马来西亚
            this.libraryName = "MY-id-verify";  // sdk lib name
        }else if ("ANOCR1000003".equals(mSDKType)) { //中国
            this.libraryName = "ZH-id-verify";  // sdk lib name
        }else if ("ANOCR1000004".equals(mSDKType)) { //泰国
            this.libraryName = "TH-id-verify";  // sdk lib name
        }else if ("ANOCR1000005".equals(mSDKType)) { //香港
            this.libraryName = "id-verify";  // sdk lib name
        }

        // With no path given, the library is first looked up through a PathClassLoader built over
        // the APK and the app's native library directory. If that finds nothing, it is looked up
        // through the context's own class loader, when that is a PathClassLoader.
        try {
            if (TextUtils.isEmpty(mSoPath)) {
                String codePath = mContext.getPackageCodePath();  // apk 路径
                PathClassLoader classLoader = new PathClassLoader(codePath, mContext.getApplicationInfo().nativeLibraryDir,
                        ClassLoader.getSystemClassLoader());
                mSoPath = classLoader.findLibrary(libraryName);
                if (TextUtils.isEmpty(mSoPath)) {
                    // 未找到时改用上下文的类加载器查找
                    ClassLoader classLoaderTest = mContext.getClassLoader();
                    if (classLoaderTest instanceof PathClassLoader) {
                        classLoaderTest = (PathClassLoader) classLoaderTest;
                        mSoPath = ((PathClassLoader) classLoaderTest).findLibrary(libraryName);
                    }
                }
            }
            // A missing library and any exception while locating or registering it both end with
            // -1016.
            if (TextUtils.isEmpty(mSoPath)) {
                listener.onInitFailed(-1016);
                return;
            }

            nativeApi.setPackageInfo(context.getPackageName(), mSoPath, mSDKType);

        } catch (Exception e) {
            listener.onInitFailed(-1016);
            return;
        }
        // 免网开关
        String keyTest = loadCachedKey();
        int nanoTest = loadCachedNano();

        if (TextUtils.isEmpty(keyTest) || nanoTest <= 0) {
            //直接进行网络验证
            if(TextUtils.isEmpty(mToken)) {
                throw new IllegalArgumentException("token must not be empty");
            } else {
                AuthLogger.info("---requestNetWorkAuth---");
                requestAuth(listener, context);
            }
        } else {
            // With canCache false, a key read from the cache is not written back, and a decryption
            // failure reports -1012 instead of -1009.
            verifyKey(nanoTest, keyTest, listener, false);
        }
    }

    /**
     * nano ranges from 100 to 999, because nextInt(900) yields 0..899 and 100 is added. The same
     * nano signs the request, travels as a header, and is needed later to decrypt the server's
     * key, so the callback captures it and passes it to verifyKey.
     */
    private void requestAuth(PaLicenseManager.InitListener listener, Context context) {
        String machCode = nativeApi.getMachineCode(mContext);
        String packageName = context.getPackageName();
        final String imei = deviceId;
        final int nano = new Random().nextInt(900) + 100;
        String encryptContent;
        try {
            // The signed content combines the native machine code, the app id and the package name
            // under a key derived from the app id and nano. Any failure here reports -1005 before
            // any network call is made.
            encryptContent = signer.sign(nano, mAppId, machCode, packageName);
        } catch (Exception e) {
            listener.onInitFailed(-1005);
            return;
        }

        AuthRequest.newInstance().start(mAuthUrl, mToken, nano, mAppId, mSDKType, encryptContent, imei, (new AuthCallback() {
            @Override
            public void onSuccess(String r) {
                AuthResponse response;
                try {
                    response = parseResponse(r);
                } catch (JSONException e) {
                    listener.onInitFailed(-1006);
                    return;
                }
                // Success needs both code "0" and a data object. A reply with code "0" but no data
                // falls to the else branch, where Integer.valueOf("0") gives 0 and the default
                // case maps it to -999.
                if ("0".equals(response.getCode()) && response.getData() != null) {
                    // 缓存 result string
                    encryptedKey = response.getData().getEncryptContent();

                    if (TextUtils.isEmpty(encryptedKey)) {
                        listener.onInitFailed(-1006);
                    } else {
                        // 本地验证
                        verifyKey(nano,encryptedKey,listener,true);
                    }

                } else {
                    AuthLogger.error("net auth error, code = " + response.getCode());
                    // Server codes are mapped to listener codes: 1002 to -1001, 9996 to -1002,
                    // 9997 to -1004 and 9998 to -1000. Code 1006 and all other codes give -999.
                    int code = Integer.valueOf(response.getCode());
                    int errorCode;
                    switch (code) {
                        case 1002:
                            errorCode = -1001;
                            break;
                        case 9996:
                            errorCode = -1002;
                            break;
                        case 9997:
                            errorCode = -1004;
                            break;
                        case 9998:
                            errorCode = -1000;
                            break;
                        case 1006:
                            errorCode = -999;
                            break;
                        default:
                            errorCode = -999;
                            break;
                    }
                    listener.onInitFailed(errorCode);
                }
            }
            // Reached for non-200 replies, empty bodies and transport exceptions from AuthRequest;
            // all of them report -1007.
            @Override
            public void onFailure(String error) {
                AuthLogger.error("error: " + error);
                listener.onInitFailed(-1007);
            }
        }));
    }

    // 获取当前时间
    private String currentTime() {
        // The pattern has two spaces between the date and the time. verifyKey compares the license
        // date with this text character by character, so that comparison follows time order only
        // if the date uses the same zero-padded layout.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss",
                Locale.CHINA);
        return df.format(new Date());
    }

    // 解析网络结果
    private AuthResponse parseResponse(String r) throws JSONException {
        AuthResponse response = new AuthResponse();
        JSONObject object = new JSONObject(r);
        response.setCode(object.getString("code"));
        response.setMsg(object.getString("msg"));

        AuthResponse.AuthData data = new AuthResponse.AuthData();
        if (object.has("data")) {
            String dataString = object.getString("data");
            JSONObject object1 = new JSONObject(dataString);
            data.setEncryptContent(object1.getString("encryptContent"));
            response.setData(data);
        }

        return response;
    }

    //验证license有效性
    private void verifyKey(int nano, String encrypt, PaLicenseManager.InitListener listener, boolean canCache) {
        // signer.encrypt decrypts the key with a key derived from mAppId and nano, and the result
        // must have the form "appId|secretKey|date". A decryption error, or fewer than three
        // parts, lands in the catch: -1009 for a freshly fetched key and -1012 for a cached one.
        String[] strings;
        String app_id;
        String secretKey;
        String date;
        try {
            strings = signer.encrypt(mAppId, nano, encrypt).split("\\|");
            app_id = strings[0];
            secretKey = strings[1];
            date = strings[2];
        } catch (Exception e) {
            if(canCache)
                listener.onInitFailed(-1009);
            else
                listener.onInitFailed(-1012);
            return;
        }

        // The app id inside the key must equal the configured one; an empty configured id also
        // fails, with -1000.
        if (TextUtils.isEmpty(mAppId) ||!mAppId.equals(app_id)) {
            listener.onInitFailed(-1000);
            return;
        }

        String nowTime = currentTime();
        // A key whose date is not later than now is reported as -1013. Its cache entries are then
        // removed, so the next initialize fetches a new key.
        if (date == null || date.compareTo(nowTime) <= 0) {
            //证书过期
            listener.onInitFailed(-1013);
            clearCache();
        } else {
            // 校验授权码
            int authRes = nativeApi.nativeKeyAuthority(mContext);

            if (authRes == 1) {
                if (canCache)
                    cacheResult(encrypt, nano);
                listener.onInitSuccess(secretKey);
            } else {
                listener.onInitFailed(-1017);
            }
        }
    }

    /**
     * Returns "" when there is no cache or the SDK type is unknown. The prefix used for each type
     * must match those in cacheResult and clearCache.
     */
    private String loadCachedKey() {
        String key = "";
        if (cache == null) {
            return key;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            key = (String) cache.get("v4_1vn_" + mAppId, "");
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            key = (String) cache.get("v4_alive_" + mAppId, "");
        } else if ("ANOCR1000001".equals(mSDKType)) {
            key = (String) cache.get("IND_id_verify_" + mAppId, "");
        } else if ("ANOCR1000002".equals(mSDKType)) {
            key = (String) cache.get("MYS_id_verify_" + mAppId, "");
        } else if ("ANOCR1000003".equals(mSDKType)) {
            key = (String) cache.get("ZH_id_verify_" + mAppId, "");
        } else if ("ANOCR1000004".equals(mSDKType)) {
            key = (String) cache.get("THA_id_verify_" + mAppId, "");
        } else if ("ANOCR1000005".equals(mSDKType)) {
            key = (String) cache.get("HK_id_verify_" + mAppId, "");
        }
        return key;
    }

    /**
     * Returns -1 in the same cases, which initialize treats as having no cached key.
     */
    private int loadCachedNano() {
        int nano = -1;
        if (cache == null) {
            return nano;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            nano = (Integer) cache.get("v4_1vn_nano_" + mAppId, -1);
        } else if (mSDKType.equals("ANSHTJC2000460")) {
            nano = (Integer) cache.get("v4_alive_nano_" + mAppId, -1);
        } else if ("ANOCR1000001".equals(mSDKType)) {
            nano = (Integer) cache.get("IND_id_verify_nano_" + mAppId, -1);
        } else if ("ANOCR1000002".equals(mSDKType)) {
            nano = (Integer) cache.get("MYS_id_verify_nano_" + mAppId, -1);
        }else if ("ANOCR1000003".equals(mSDKType)) {
            nano = (Integer) cache.get("ZH_id_verify_nano_" + mAppId, -1);
        }else if ("ANOCR1000004".equals(mSDKType)) {
            nano = (Integer) cache.get("THA_id_verify_nano_" + mAppId, -1);
        }else if ("ANOCR1000005".equals(mSDKType)) {
            nano = (Integer) cache.get("HK_id_verify_nano_" + mAppId, -1);
        }
        return nano;
    }

    /**
     * Stores the still-encrypted key, not the decrypted text, together with the nano needed to
     * decrypt it later. Both entries are written under the same type prefix.
     */
    private void cacheResult(String key, int nano) {
        if (cache == null) {
            return;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            cache.put("v4_1vn_" + mAppId, key);
            cache.put("v4_1vn_nano_" + mAppId, nano);
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            cache.put("v4_alive_" + mAppId, key);
            cache.put("v4_alive_nano_" + mAppId, nano);
        } else if ("ANOCR1000001".equals(mSDKType)) {
            cache.put("IND_id_verify_" + mAppId, key);
            cache.put("IND_id_verify_nano_" + mAppId, nano);
        } else if ("ANOCR1000002".equals(mSDKType)) {
            cache.put("MYS_id_verify_" + mAppId, key);
            cache.put("MYS_id_verify_nano_" + mAppId, nano);
        } else if ("ANOCR1000003".equals(mSDKType)) {
            cache.put("ZH_id_verify_" + mAppId, key);
            cache.put("ZH_id_verify_nano_" + mAppId, nano);
        } else if ("ANOCR1000004".equals(mSDKType)) {
            cache.put("THA_id_verify_" + mAppId, key);
            cache.put("THA_id_verify_nano_" + mAppId, nano);
        } else if ("ANOCR1000005".equals(mSDKType)) {
            cache.put("HK_id_verify_" + mAppId, key);
            cache.put("HK_id_verify_nano_" + mAppId, nano);
        }
    }

    /**
     * Called only when a key has expired. It removes both entries, so loadCachedKey and
     * loadCachedNano fall back to their defaults.
     */
    private void clearCache() {
        if (cache == null) {
            return;
        }
        if ("ANGZRH1000233".equals(mSDKType)) {
            cache.remove("v4_1vn_" + mAppId);
            cache.remove("v4_1vn_nano_" + mAppId);
        } else if ("ANSHTJC2000460".equals(mSDKType)) {
            cache.remove("v4_alive_" + mAppId);
            cache.remove("v4_alive_nano_" + mAppId);
        } else if ("ANOCR1000001".equals(mSDKType)) {
            cache.remove("IND_id_verify_" + mAppId);
            cache.remove("IND_id_verify_nano_" + mAppId);
        } else if ("ANOCR1000002".equals(mSDKType)) {
            cache.remove("MYS_id_verify_" + mAppId);
            cache.remove("MYS_id_verify_nano_" + mAppId);
        } else if ("ANOCR1000003".equals(mSDKType)) {
            cache.remove("ZH_id_verify_" + mAppId);
            cache.remove("ZH_id_verify_nano_" + mAppId);
        } else if ("ANOCR1000004".equals(mSDKType)) {
            cache.remove("THA_id_verify_" + mAppId);
            cache.remove("THA_id_verify_nano_" + mAppId);
        } else if ("ANOCR1000005".equals(mSDKType)) {
            cache.remove("HK_id_verify_" + mAppId);
            cache.remove("HK_id_verify_nano_" + mAppId);
        }
    }
}
