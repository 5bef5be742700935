/*
 * Application entry point that stores itself as a static singleton in attachBaseContext. onCreate
 * then registers a routing table from module keys to router class names, sets up shared config and
 * AppInitializer, and installs a no-op RxJava error handler. Startup tasks through
 * PrivacyUtils.start run only when the user has agreed to the privacy terms and Router does not
 * report the user as locked; otherwise only a log line or the userLocked flag is left. On the most
 * severe memory trim it clears Glide's memory cache.
 */
package com.miui.miservice.common.launcher;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.navigation.core.router.Router;
import com.app.core.common.router.ConfigManager;
import com.service.shared.common.route.RouterTable;
import com.service.shared.common.util.AppInitializer;
import com.miui.miservice.common.utils.LogUtils;
import com.service.shared.common.util.PrivacyUtils;

import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

public class ModuleApplication extends Application {
    public static final String TAG = "MiSrv:ModuleApplication";
    public static ModuleApplication sInstance;

    public static ModuleApplication getIns() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Set here rather than in onCreate so getIns already works for code that runs between the
        // two calls, such as content providers.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RouterTable routerTable = new RouterTable();
        // Routers are named by string, so these classes are not referenced at compile time.
        routerTable.addRoute("app_mine:00", "com.miui.miservice.main.MainRouter");
        routerTable.addRoute("app_guide:01", "com.miui.miservice.guide.GuideRouter");
        routerTable.addRoute("app_feedback:02", "com.miui.miservice.feedback.FeedbackRouter");
        routerTable.addRoute("app_mine:03", "com.miui.miservice.mine.MineRouter");
        routerTable.addRoute("app_mine_global:06", "com.miui.myservice.mineglobal.MineGlobalRouter");
        routerTable.addRoute("lib_mistat:04", "com.miui.miservice.mistat.MiStatRouter");
        routerTable.addRoute("lib_push:05", "com.miui.miservice.mipush.MiPushRouter");
        ConfigManager.Holder.INSTANCE.setRouterTable(routerTable);
        ConfigManager.Holder.INSTANCE.register(50331650);
        AppInitializer.init(this);
        // The empty consumer swallows every error RxJava routes to its global handler, so RxJava's
        // default handling (which can crash the process) does not run.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
        if (!PrivacyUtils.isUserAgreed(this)) {
            LogUtils.warn("MiSrv:Launcher", "application return, user is not agree");
        } else if (!Router.isLocked(this)) {
            PrivacyUtils.start();
            LogUtils.info("MiSrv:Launcher", "init all app task");
        } else {
            // Records the locked state instead of starting the tasks.
            PrivacyUtils.userLocked = true;
            LogUtils.info("MiSrv:Launcher", "user locked above m");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_COMPLETE is the highest trim level, so only the most severe signal clears
        // Glide's memory cache.
        if (level >= TRIM_MEMORY_COMPLETE) {
            Glide.get(this).clearMemory();
        }
    }
}
