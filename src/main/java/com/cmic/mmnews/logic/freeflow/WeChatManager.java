/*
 * Wraps the WeChat SDK behind one lazily created instance for sign-in and sharing. Sign-in runs in
 * three steps: login sends an auth request to the WeChat app, onLoginResponse takes the SDK's
 * answer and trades its code for an access token over HTTP, and requestUserInfo fetches the
 * profile and hands it to the stored AuthCallback. Both HTTP steps run asynchronously on one
 * shared OkHttpClient and report to that one callback field. The share methods send a message
 * straight to WeChat and report nothing back.
 */
package com.cmic.mmnews.logic.freeflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.model.WXLoginModel;
import com.cmic.mmnews.logic.model.WXUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeChatManager {

    /**
     * Always the application context, so the long-lived singleton never holds an Activity.
     */
    private Context context;

    private IWXAPI api;

    private OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile WeChatManager instance;

    /**
     * Set only when login reaches WeChat; a later login replaces it, and each async step reads
     * this field when it finishes, so only the latest caller hears results.
     */
    private AuthCallback callback;

    private boolean enabled = true;

    /**
     * WeChat's sign-in host; EntryApplication sets it from the app's settings file
     * (assets/backend.properties, key wechat_host).
     */
    public static String host = "https://api.weixin.qq.com";

    private WeChatManager(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatManager getInstance(Context context) {
        // Double-checked locking: the lock is taken only while instance is still null; after that,
        // the context argument is ignored.
        if (instance == null) {
            synchronized (WeChatManager.class) {
                if (instance == null) {
                    instance = new WeChatManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检查系统是否安装微信
     */
    public boolean checkWeChatInstalled() {
        // Shows a toast as a side effect, so login and both share methods also toast when WeChat
        // is missing.
        if (!api.isWXAppInstalled()) {
            ToastManager.getInstance().show(context.getResources().getString(R.string.wechat_uninstall));
            return false;
        } else {
            return true;
        }

    }

    /**
     * 调起微信授权
     */
    public void login(AuthCallback authCallback) {
        if (checkWeChatInstalled()) {
            // login returns at once; the result arrives only after the SDK's SendAuth.Resp is
            // passed to onLoginResponse.
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope is what lets the later /sns/userinfo call return profile
            // data.
            req.scope = "snsapi_userinfo";
            req.state = "login_third";
            api.sendReq(req);
            callback = authCallback;
        } else {
            // A null authCallback is allowed and simply gets no report.
            if (authCallback != null) {
                // 12：未安装微信
                authCallback.onFailure(12);
            }
        }
    }

    /**
     * 调起微信授权后的回调方法
     */
    public void onLoginResponse(SendAuth.Resp resp) {
        Logger.info(WeChatManager.class, "baseresp.getType = " + resp.getType());
        // 0 is the SDK's success code; every other code, such as a cancelled or denied request,
        // maps to failure 11.
        switch (resp.errCode) {
            case 0:
                //code码换成accesstoken
                requestAccessToken(resp.code);
                break;
            default:
                if (callback != null) {
                    // 11：授权或请求失败
                    callback.onFailure(11);
                }
                break;
        }
    }

    /**
     * 用授权code换取access token和openid
     */
    private void requestAccessToken(String code) {
        // host is read at call time, so a change to it affects later requests only.
        String url = host + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + code + "&grant_type=authorization_code";
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once and OkHttp runs both callbacks on a background thread, so
        // AuthCallback implementations must switch to the main thread before touching views.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailure(11);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response != null) {
                                // Reads the whole body; string() can be called only once per
                                // response, and a null body throws into the catch below.
                                String body = response.body().string();
                                if (!TextUtils.isEmpty(body)) {
                                    // Gson returns null for blank input and throws on malformed
                                    // JSON; both end in failure 11.
                                    WXLoginModel wxLoginModel = new Gson().fromJson(body, new TypeToken<WXLoginModel>() {
                                    }.getType());
                                    if (wxLoginModel != null) {
                                        String access_token = wxLoginModel.getAccessToken();
                                        String openid = wxLoginModel.getOpenid();
                                        // Both values are needed for the second request; a reply
                                        // carrying only an error object parses but leaves
                                        // access_token empty, so it falls to failure 11.
                                        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
                                            requestUserInfo(access_token, openid);
                                            // Skips the failure report below; success or failure
                                            // is then reported from requestUserInfo.
                                            return;
                                        }
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onFailure(11);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure(11);
                            }
                        }
                    }
                });
    }

    /**
     * access token换取用户信息
     */
    private void requestUserInfo(String access_token, String openId) {
        String url = host + "/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        Request request = new Request.Builder().url(url).build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFailure(11);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response != null) {
                                String body = response.body().string();
                                if (!TextUtils.isEmpty(body)) {
                                    WXUserInfo userInfo = new Gson().fromJson(body, new TypeToken<WXUserInfo>() {
                                    }.getType());
                                    // With a null callback this branch is skipped and the fallback
                                    // also does nothing, so the result is dropped.
                                    if (userInfo != null && callback != null) {
                                        callback.onSuccess(userInfo.getUnionid(), userInfo.getOpenid(), userInfo.getHeadimgurl(), userInfo.getNickname(), userInfo.getSex(), userInfo.getProvince(), userInfo.getCity(),
                                                userInfo.getCountry());
                                        return;
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onFailure(11);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure(11);
                            }
                        }
                    }
                });
    }

    /**
     * 分享网页到微信朋友或者朋友圈
     *
     * @param type    分享类型 朋友或朋友圈
     * @param title   分享标题
     * @param content 分享内容
     * @param picture 分享缩略图
     * @param url     分享链接
     */
    public void shareWebpage(String type, final String title, final String content, final Bitmap picture, final String url) {
        // Nothing is reported back; when WeChat is missing only the toast appears.
        if (checkWeChatInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.setThumbImage(picture);
            message.title = title;
            message.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A millisecond timestamp gives each webpage share its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = toScene(type);
            api.sendReq(req);
        }
    }

    /**
     * 分享图片到微信朋友或者朋友圈
     *
     * @param bitmap 分享图片
     * @param type   分享类型 朋友或朋友圈
     */
    public void shareImage(final Bitmap bitmap, final String type) {
        if (checkWeChatInstalled()) {
            if (bitmap == null) {
                ToastManager.getInstance().show(context.getResources().getString(R.string.share_error));
            } else {
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = imageObject;

                // Scales to exactly 120x120 without keeping aspect ratio; for example, an 800x600
                // image becomes a square 120x120 thumbnail.
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                // Recycles the caller's bitmap after both reads of it, so the caller must not use
                // it after this call.
                bitmap.recycle();
                // Passing true recycles the thumbnail once its PNG bytes are written.
                message.thumbData = compressBitmap(thumbBitmap, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img";
                req.message = message;
                req.scene = toScene(type);
                api.sendReq(req);
            }
        }
    }

    /**
     * 将图片压缩为PNG字节数组
     *
     * @param bitmap    压缩图片
     * @param recycleAt 原图片是否回收
     * @return 图片的字节数组
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycleAt) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress is needed because compress still reads the pixels.
        if (recycleAt) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the bytes taken above are already
            // complete.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "weixin" maps to the chat session scene and "pengyou" to the timeline, and any other string
     * maps to -1; a null type throws NullPointerException.
     */
    private int toScene(String type) {
        if (type.equals("weixin")) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if (type.equals("pengyou")) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return -1;
    }

    /**
     * Each sign-in flow calls at most one of these, once; both may run on an OkHttp background
     * thread.
     */
    public interface AuthCallback {
        void onSuccess(String unionid, String openid, String headimgurl, String nickname, int sex, String province, String city, String country);

        void onFailure(int what);
    }
}
