/*
 * Sets up the application process. It installs a default font for inflated views, records the
 * singleton, starts remote config, starts real-time image monitoring and loads the saved language
 * before initializing features. The base context is wrapped in a language context before any of
 * this, and updateLanguage later switches the locale at run time.
 */
package com.velvomex.junkcleaner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.services.RealTimeImageService;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Locale;

public class App extends MultiDexApplication {
    private static App sInstance;
    private static final String TAG = App.class.getSimpleName();

    private String mCurrentLanguage = "en";

    /**
     * Returns null until onCreate has run, so static helpers that reach resources through it work
     * only after the application has started.
     */
    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/velvomex/junkcleaner/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();


        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/brandon.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        Log.d(TAG, "onCreate Finished");

        // The instance is set before RemoteConfig.initialize because that method's completion
        // callback, and the RemoteConfig getters, reach preferences and resources through
        // getInstance.
        sInstance = this;
        RemoteConfig.initialize(this);
        // Android 8.0 and later restrict starting background services, so on those versions
        // monitoring is scheduled as a job, and on older versions it is started as a plain
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UtilityMethods.scheduleRealTimeJob(this);
        } else {
            startService(new Intent(this, RealTimeImageService.class));
        }

        mCurrentLanguage = PrefManager.getInstance(this).getAppLanguage();
        FeatureManager.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here makes resources resolve in the saved language from the
        // first lookup, before onCreate runs.
        super.attachBaseContext(LocaleManager.createLanguageContext(base));
        MultiDex.install(this);
    }

    public void updateLanguage(@NonNull String lang) {   // set new language
        // Only a language that differs from the current one changes the configuration. Switching
        // from en to de updates the base resources and records de, while passing en again does
        // nothing.
        if (!lang.equals(mCurrentLanguage)) {
            Resources res = getBaseContext().getResources();
            Configuration config = res.getConfiguration();
            config.setLocale(new Locale(lang));
            res.updateConfiguration(config, res.getDisplayMetrics());
            mCurrentLanguage = lang;
        }
    }
}
