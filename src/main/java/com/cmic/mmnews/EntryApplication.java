/*
 * Starts the app's shared services in onCreate: preferences and image loading first, then backend
 * settings from an asset, the session token, the feature modules, the route table and sharing.
 * Preferences must be ready before anything reads them, and the routes are in place before any
 * page is opened by route. Logging starts through init, either here when the prompt flag is
 * already stored or whenever init is called later.
 */
package com.cmic.mmnews;

import android.content.Context;

import com.cmic.mmnews.activity.AddResultActivity;
import com.cmic.mmnews.activity.FamilyNewsActivity;
import com.cmic.mmnews.activity.H5ExternaOpenlProxyActivity;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.activity.ManageMemberActivity;
import com.cmic.mmnews.activity.MyFamilyActivity;
import com.cmic.mmnews.activity.NewsDetailSelectorActivity;
import com.cmic.mmnews.activity.SplashActivity;
import com.cmic.mmnews.common.api.config.AppConfig;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.AppUtils;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.channel.ChannelConfig;
import com.cmic.mmnews.hot.HotModule;
import com.cmic.mmnews.log.logic.LogManager;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.logic.freeflow.WeChatManager;
import com.cmic.mmnews.mycenter.MyCenterModule;
import com.cmic.mmnews.topic.TopicModule;
import com.cmic.mmnews.video.VideoModuleInit;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's Application: sets up what every screen stands on, then, once the user has answered
 * the first-run prompt, the page and action logs (init).
 */
public class EntryApplication extends BaseApplication {

    /**
     * Kept apart from BaseApplication's instance so callers get the subclass type;
     * attachBaseContext sets both, the base one through super.
     */
    private static EntryApplication instance;

    public static EntryApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate runs, so code called during startup can already reach the
        // instance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.setApplication(this);
        // PreferenceHelper has to be initialised before the first-install flag and the prompt flag
        // are read.
        PreferenceHelper.getInstance().init(this);
        // True from the first start of an install until the guide has been left.
        PreferenceHelper.getInstance().putBoolean("first_installed",
                PreferenceHelper.getInstance().getBoolean("first_installed", true));
        ImageLoader.initialize(this);
        // Runs before the modules are bound, so the channel, hosts and other static values hold
        // the asset's settings by then.
        loadBackendSettings();
        AppSettings.getInstance().setSessionId(TokenStore.getAccessToken(this));
        new HotModule().bindContext(this);
        new TopicModule().bindContext(this);
        new VideoModuleInit().bindContext(this);
        new MyCenterModule().bindContext(this);
        registerRoutes();
        ShareManager.getInstance().setContext(this);
        // The flag defaults to false, so on a first start nothing is recorded until init is
        // called.
        if (PreferenceHelper.getInstance().getBoolean("firs_network_prompt", false)) {
            init();
        }
    }

    /**
     * Runs after the first-run prompt was answered.
     */
    public void init() {
        LogManager.startRecording(this);
    }

    /**
     * The app's own pages that links, pushes and other modules open by route.
     */
    private void registerRoutes() {
        // Each register call maps a route string to its activity class; the strings must match the
        // links that get opened, such as the webviewcontroller route that RouterUtils builds for
        // web pages.
        Router router = Router.getInstance();
        router.register("mmnews://goHome", MainActivity.class);
        router.register("mmnews://splash", SplashActivity.class);
        router.register("mmnews://myfamily", MyFamilyActivity.class);
        router.register("mmnews://familynews", FamilyNewsActivity.class);
        router.register("mmnews://family/invitesuccess", AddResultActivity.class);
        router.register("mmnews://family/managemember", ManageMemberActivity.class);
        router.register("mmnews://webviewcontroller", H5ExternaOpenlProxyActivity.class);
        router.register("mmnews://newsdetailinfo", NewsDetailSelectorActivity.class);
    }

    /**
     * Reads the backend's addresses from assets/backend.properties, and the client's own values
     * that go with every request.
     */
    private void loadBackendSettings() {
        Properties backend = new Properties();
        // try-with-resources closes the asset stream even when load fails.
        try (InputStream in = getAssets().open("backend.properties")) {
            backend.load(in);
        } catch (Exception e) {
            // A missing or unreadable asset is only logged: the Properties stays empty and every
            // lookup below falls back.
            Logger.logException(EntryApplication.class, e);
        }
        // getProperty with a default keeps the current static value when the key is absent, so
        // these three keep their built-in values if the asset cannot be read.
        ChannelConfig.channel = backend.getProperty("channel", ChannelConfig.channel);
        WeChatManager.host = backend.getProperty("wechat_host", WeChatManager.host);
        AppConfig.signSecret = backend.getProperty("sign_key", AppConfig.signSecret);
        // These lookups have no default, so a missing key passes null to its setter; the remaining
        // values come from the package and the device, not from the asset.
        AppSettings.getInstance()
                .setAppId(backend.getProperty("api_host"))
                .setAppName(backend.getProperty("api_path"))
                .setAppSecret(backend.getProperty("secure_host"))
                .setAppKey(backend.getProperty("log_url"))
                .setChannelCode(AppUtils.getVersionName(this))
                .setPackageName(DeviceUtils.getUdid(this))
                .setAppVersion(getPackageName())
                .setPageUrl(NetworkUtils.getNetworkType(this))
                .setServerUrl(DeviceUtils.getResolution(this))
                .setStoreId(DeviceUtils.getDeviceModel());
    }
}
