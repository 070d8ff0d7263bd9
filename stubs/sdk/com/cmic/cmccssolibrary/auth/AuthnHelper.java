// Stand-in for the operator SSO sign-in SDK (not served by any registry): a plain stand-in that plays the operator's
// gateway. Every answer reaches the listener on the main thread as {"resultCode":..., "token":...}.
// getTokenImp reads the device's own number; with one it answers 103000 and a token made from that number,
// "sso-" + Base64(URL-safe, no padding, UTF-8 number) + "-" + hex nonce, which the stand-in server decodes;
// without one it answers 200012. sendSMS keeps a 6-digit code per number (written to the log, as the SMS would
// be), and getTokenSms answers a token for that number only when the code matches.
package com.cmic.cmccssolibrary.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AuthnHelper {
    public static final int RESULT_SUCCESS = 103000;
    public static final int RESULT_FAILED = 102101;
    public static final int RESULT_NO_NUMBER = 200012;

    private static final String TAG = "AuthnHelper";
    private static AuthnHelper instance;
    private static final Map<String, String> sentSmsCodes = new HashMap<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private boolean debugMode;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    /** The stand-in gateway answers at once for any app, so the app id, key and timeout are accepted and unused. */
    public void init(String appId, String appKey) {
    }

    public void init(String appId, String appKey, boolean preGetNumber) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** The stand-in keeps no token cache, so there is nothing to clear. */
    public void clearChache() {
    }

    /** One-tap sign-in: the token for the number of this device's SIM. */
    public void getTokenImp(String authType, TokenListener listener) {
        String number = readOwnNumber();
        answer(listener, TextUtils.isEmpty(number) ? RESULT_NO_NUMBER : RESULT_SUCCESS, number);
    }

    public void sendSMS(String phone, TokenListener listener) {
        if (!isPhoneNumber(phone)) {
            answer(listener, RESULT_FAILED, null);
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        synchronized (sentSmsCodes) {
            sentSmsCodes.put(phone, code);
        }
        Log.i(TAG, "SMS to " + phone + ": " + code);
        answer(listener, RESULT_SUCCESS, null);
    }

    public void getTokenSms(String phone, String smsCode, TokenListener listener) {
        String sent;
        synchronized (sentSmsCodes) {
            sent = sentSmsCodes.get(phone);
            if (sent != null && sent.equals(smsCode)) {
                sentSmsCodes.remove(phone);
            }
        }
        boolean ok = sent != null && sent.equals(smsCode);
        answer(listener, ok ? RESULT_SUCCESS : RESULT_FAILED, ok ? phone : null);
    }

    /** The code last "sent" by SMS to this number, or null: what the phone's inbox would show. */
    public static String getSentSmsCode(String phone) {
        synchronized (sentSmsCodes) {
            return sentSmsCodes.get(phone);
        }
    }

    private String readOwnNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? null : number.trim();
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the phone number", e);
            return null;
        }
    }

    private static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private String makeToken(String number) {
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        StringBuilder hex = new StringBuilder();
        for (byte b : nonce) {
            hex.append(String.format("%02x", b & 0xff));
        }
        String encoded = Base64.encodeToString(number.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return "sso-" + encoded + "-" + hex;
    }

    private void answer(final TokenListener listener, int resultCode, String number) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            if (resultCode == RESULT_SUCCESS && number != null) {
                result.put("token", makeToken(number));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debugMode) {
            Log.d(TAG, "answer " + result);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTokenComplete(result);
                }
            }
        });
    }
}
