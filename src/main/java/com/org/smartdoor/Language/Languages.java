/*
 * Keeps the app's selectable display languages, remembers the user's choice under one preferences
 * key, and applies it to the app's resources. A single shared instance holds the language list and
 * their checked flags; getLanguageAndChecked or initState picks the current language from
 * preferences or the system locale, and the switchLanguage overloads save a language and push its
 * locale into the resource configuration.
 */
package com.org.smartdoor.Language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.org.smartdoor.mode.DataStorageImpl;
import com.org.smartdoor.utils.PreferencesUtils;
import com.org.smartdoor.utils.RBQLog;

import java.util.Locale;

public class Languages extends DataStorageImpl<Language> {
    private static Languages mThis;
    public static final Locale Locale_Chinese = new Locale("zh", "CN");
    public static final Locale Locale_English = new Locale("en", "");
    public static final Locale Locale_Russia = new Locale("ru", "");
    public static final Locale Locale_German = new Locale("de", "");
    public static final Locale Locale_Vietnamese = new Locale("vi", "");
    public static final Locale Locale_Spanish = new Locale("es", "");
    public static final Locale Locale_Portuguese = new Locale("pt", "");
    public static final Locale Locale_Farsi = new Locale("fa", "");
    Language zh = new Language("中文", Locale.SIMPLIFIED_CHINESE);
    Language en = new Language("English", Locale.ENGLISH);
    Language vi = new Language("Tiếng Việt", Locale_Vietnamese);
    Language es = new Language("Español", Locale_Spanish);
    Language pt = new Language("Portugal", Locale_Portuguese);
    Language fa = new Language("فارسی", Locale_Farsi);

    /**
     * Only English and Farsi are registered, so they are the only languages that lookups and
     * switching iterate over.
     */
    private Languages() {
        add(en);
        add(fa);
    }

    /**
     * Lazily creates the shared instance on first call and returns that same instance afterwards.
     */
    public static Languages share() {
        if (mThis == null) {
            mThis = new Languages();
        }
        return mThis;
    }

    public void reload() {
    }


    public void initState(Context context) {
        Language current = getLanguageAndChecked(context);
        for (Language l : data) {
            l.setChecked(l.equals(current));
        }
    }

    /**
     * Marks the given language as checked and clears every other one, using Language equality.
     */
    public void checked(Language checkedLanguage) {
        for (Language l : data) {
            l.setChecked(l.equals(checkedLanguage));
        }
    }

    private static final String languageKey = "language";

    /**
     * Stores the display title rather than the locale, so lookups compare against titles.
     */
    private void saveLanguage(Context context, Language l) {
        PreferencesUtils.putString(context, languageKey, l.getTitle());
    }

    /**
     * A saved title wins; if none is saved, the system language is matched, and if nothing
     * matches, English is checked and returned.
     */
    public Language getLanguageAndChecked(Context context) {
        String language = PreferencesUtils.getString(context, languageKey, "");
        if (!TextUtils.isEmpty(language)) {
            for (Language l : data) {
                if (language.equals(l.getTitle())) {
                    checked(l);
                    return l;
                }
            }
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            RBQLog.i("_language:" + locale.getLanguage());
            for (Language l : data) {
                // Substring test, for example system "fa" contains "fa" and picks Farsi, while
                // "de" matches neither entry and falls through to English.
                if (locale.getLanguage().toLowerCase().contains(l.getLocale().getLanguage().toLowerCase())) {
                    checked(l);
                    return l;
                }
            }
        }
        checked(en);
        return en;
    }

    public void switchLanguage(Context context, Language language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        saveLanguage(context, language);
        checked(language);

        configuration.setLocale(language.getLocale());
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Saves and applies whichever language is checked; if none is checked, the configuration is
     * reapplied unchanged.
     */
    public void switchLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        for (Language l : data) {
            if (l.isChecked()) {
                saveLanguage(context, l);
                configuration.setLocale(l.getLocale());
            }
        }

        resources.updateConfiguration(configuration, dm);
    }
}
