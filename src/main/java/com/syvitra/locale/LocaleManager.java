/*
 * Singleton that manages the app's language. It reads the system and resource locales, switches
 * the process default locale and resource configuration to a language code, and stores that code
 * through SharedPreferencesManager. Before each switch it caches the previous default language in
 * the "omeTv" preferences as a fallback. It marks the selected entry in the shared
 * LanguageList.LANGUAGES and sorts that list. It also stores a notification period and holds
 * arrays of push-message string keys.
 */
package com.syvitra.locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;


import app.ui.lists.LanguageList;

import com.syvitra.SharedPreferencesManager;
import com.model.uimodels.LangModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LocaleManager {
    private String TAG = "LocaleManager";

    private volatile static LocaleManager instance = null;

    /**
     * The same double-checked locking as ExcplicitWords: the volatile field plus a second check
     * under the lock yields one instance.
     */
    public static LocaleManager shared() {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null)
                    instance = new LocaleManager();
            }
        }
        return instance;
    }

    /**
     * From Android N on, this reads the first locale of the system resources, which is the device
     * language rather than the app's overridden configuration. Below N, or on any exception, it
     * falls back to the language cached by cacheDefaultLocale.
     */
    public String getCurrentSystemLanguage(Context context) {
        String systemLanguage = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList ll = Resources.getSystem().getConfiguration().getLocales();
                Locale locale = ll.get(0);
                systemLanguage = locale.getLanguage();
            } else
                systemLanguage = restoreCachedDefaultLocale(context);
        } catch (Exception ex) {
            systemLanguage = restoreCachedDefaultLocale(context);
        }

        return systemLanguage;
    }

    public int getNotifiactionPeriod(Context context) {
        SharedPreferences sp = context.getSharedPreferences("omeTv", Context.MODE_PRIVATE);
        // Returns 0 when no period has been stored.
        return sp.getInt("notifiactionPeriod", 0);
    }


    public void setNotifiactionPeriod(Context context, int v) {
        SharedPreferences sp = context.getSharedPreferences("omeTv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("notifiactionPeriod", v);
        editor.apply();
    }


    public String getSelectedLanguage(Context context) {
        // Passes the current resource locale's language to fetchTranslateFrom along with the
        // stored key.
        return new SharedPreferencesManager(context).fetchTranslateFrom(shared().getCurrentLocale(context).getLanguage());
    }

    /**
     * The code is lowercased and split on "_". For example, "pt_BR" becomes Locale("pt", "br") and
     * "en" becomes Locale("en"). Parts after the second are dropped. Any exception is logged and
     * null is returned.
     */
    public Configuration updateLocale(Context context, String lang_code) {
        Log.d("updateLocale", lang_code);
        try {
            String lowerCode = lang_code.toLowerCase();

            String[] splitted = lowerCode.split("_");

            Locale locale;

            if (splitted.length == 1) {
                locale = new Locale(lowerCode);
            } else {
                locale = new Locale(splitted[0], splitted[1]);
            }

            // Caching runs before setDefault, so it stores the default language in force before
            // this switch.
            cacheDefaultLocale(context);

            Locale.setDefault(locale);

            Configuration config = context.getResources().getConfiguration();

            config.setLocale(locale);

            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

            // Keeps the caller's original casing, unlike the no-argument overload, which stores
            // the lowercased code.
            currentLangCode = lang_code;

            new SharedPreferencesManager(context).storeTranslateFrom(currentLangCode);

            return config;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }


    /**
     * Reapplies currentLangCode the same way as the other overload. It stores the lowercased form
     * afterwards, so "zh_CN" becomes "zh_cn".
     */
    public Configuration updateLocale(Context context) {
        try {
            String lang_code = currentLangCode.toLowerCase();
            String[] splitted = lang_code.split("_");
            Locale locale;

            if (splitted.length == 1) {
                locale = new Locale(lang_code);
            } else {
                locale = new Locale(splitted[0], splitted[1]);
            }

            cacheDefaultLocale(context);

            Locale.setDefault(locale);

            Configuration config = context.getResources().getConfiguration();

            config.setLocale(locale);

            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

            currentLangCode = lang_code;


            new SharedPreferencesManager(context).storeTranslateFrom(currentLangCode);

            return config;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return null;
    }

    public void updateLocaleFromSharedPref(Activity activity) {
        // Reads the stored code, passing the current locale's language to fetchTranslateFrom, then
        // applies it to the activity's resources.
        String lang_code = new SharedPreferencesManager(activity).fetchTranslateFrom(shared().getCurrentLocale(activity.getBaseContext()).getLanguage());
        updateLocale(activity, lang_code);
    }

    /**
     * Both fields start at "en" until updateLocale or updateSelectedLang changes them.
     */
    public LangModel currentLang = new LangModel("en", "");
    public String currentLangCode = "en";


    /**
     * Uses the first locale of the context's configuration from N on and the older single locale
     * field before that.
     */
    public Locale getCurrentLocale(Context context) {
        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            current = context.getResources().getConfiguration().locale;
        }

        return current;

    }

    /**
     * Mutates the shared static list. An entry whose langCode matches exactly is selected and
     * becomes currentLang, and every other entry is unselected. The same list is then sorted in
     * place and returned, not a copy. With no match, currentLang is unchanged and nothing is
     * selected.
     */
    public ArrayList<LangModel> updateSelectedLang(String code) {
        int size;
        ArrayList<LangModel> LANGUAGES = LanguageList.LANGUAGES;
        size = LANGUAGES.size();
        for (int i = 0; i < size; i++) {
            if (LANGUAGES.get(i).langCode.equals(code)) {
                currentLang = LANGUAGES.get(i);
                currentLang.selected = true;
            } else {
                LANGUAGES.get(i).selected = false;
            }
        }
        Collections.sort(LANGUAGES, LocaleManager::compareByDisplayName);

        return LANGUAGES;
    }

    public ArrayList<LangModel> updateSelectedLang(Context context) {
        int size;
        String code;
        ArrayList<LangModel> LANGUAGES = LanguageList.LANGUAGES;

        Locale current = getCurrentLocale(context);

        code = current.getLanguage();

        Log.e("langcode", current.toString());

        // Chinese keeps its region through Locale.toString, for example "zh_TW", so variants of
        // the language can be told apart.
        if (code.equals("zh"))
            code = current.toString();

        Log.e("langcode", code);

        // map legacy ISO codes and plain Chinese to the codes used by the language list
        if (code.equals("zh")) {
            code = "zh_CN";
        } else if (code.equals("iw")) {
            code = "he";
        } else if (code.equals("in")) {
            code = "id";
        }

        size = LANGUAGES.size();
        for (int i = 0; i < size; i++) {
            if (LANGUAGES.get(i).langCode.equals(code)) {
                currentLang = LANGUAGES.get(i);
                currentLang.selected = true;
            } else {
                LANGUAGES.get(i).selected = false;
            }
        }
        // Both comparators compare display names ignoring case, so the two overloads sort in the
        // same order.
        Collections.sort(LANGUAGES, LocaleManager::compareByDisplayNameAscending);

        return LANGUAGES;
    }

    public static int compareByDisplayName(LangModel first, LangModel second) {
        return compareDisplayNames(first, second);
    }

    public static int compareByDisplayNameAscending(LangModel first, LangModel second) {
        return compareDisplayNamesAscending(first, second);
    }

    private static int compareDisplayNames(LangModel lhs, LangModel rhs) {
        return lhs.langDisplayName.compareToIgnoreCase(rhs.langDisplayName);
    }

    private static int compareDisplayNamesAscending(LangModel lhs, LangModel rhs) {
        return lhs.langDisplayName.compareToIgnoreCase(rhs.langDisplayName);
    }

    private void cacheDefaultLocale(Context context) {
        Locale curr = Locale.getDefault();
        // The language is stored under "csystemLanguage"; apply() writes it asynchronously.
        SharedPreferences sp = context.getSharedPreferences("omeTv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("csystemLanguage", curr.getLanguage());
        editor.apply();
    }

    private String restoreCachedDefaultLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences("omeTv", Context.MODE_PRIVATE);
        // If nothing has been cached yet, the current default locale's language is returned.
        return sp.getString("csystemLanguage", Locale.getDefault().getLanguage());
    }


    /**
     * Each titles array has a subtitles array of the same length, four keys each.
     */
    public String[] keysForPushWhenNotLoginedTitles = new String[]{"zaviershi_rieghistratsiiu","gotovy_k_znakomstvam","nam_ghrustno_biez_tiebia","zabyli_zarieghistrirovatsia"};
    public String[] keysForPushWhenNotLoginedSubtitles = new String[]{"i_nachinai_znakomitsia","prisoiediniaities","zaviershi_rieghistratsiiu_2","eto_lieghko_i_bystro"};

    public String[] keysForPushWhenNotToLongEnteredTitles = new String[]{"khochiesh_poobshchatsia","srochnyie_novosti","my_skuchaiem_za_toboi","ukh_ty"};
    public String[] keysForPushWhenNotToLongEnteredSubtitles = new String[]{"zakhodi_v_chat_priamo_sieichas","v_chatie_stanovitsia_zharko","davai_poboltaiem","smotri_ka_kto_sieichas_v_chatie"};

}
