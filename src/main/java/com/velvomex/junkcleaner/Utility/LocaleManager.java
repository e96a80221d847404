/*
 * Builds a Context whose resources use the language saved in PrefManager, and passes that same
 * language to the App instance when one exists.
 */
package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.velvomex.junkcleaner.App;

import java.util.Locale;

public class LocaleManager {

    public static Context createLanguageContext(@NonNull Context context) {
        String language = PrefManager.getInstance(context).getAppLanguage();
        App app = App.getInstance();
        // App.getInstance() can return null, so the App update is skipped then; the localized
        // context is still built and returned.
        if (app != null)
            app.updateLanguage(language);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
