/*
 * Reads and writes the subtitle language choice as one comma-joined string of codes in the app_sp
 * preferences, turning codes into new Language objects on every read. getAllLanguages offers the
 * full choice for a picker and is independent of what is stored.
 */
package app.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.App;

/**
 * The languages that subtitles are searched in. The choice is kept as a comma-separated list of
 * language codes; until one is saved it is the device's language.
 */
public class LanguageStore {
    private static final String KEY_LANGUAGES = "key_subtitle_languages";

    /**
     * A fresh list on every call, so edits to it reach the store only through
     * saveSelectedLanguages.
     */
    public static List<Language> getSelectedLanguages() {
        List<Language> languages = new ArrayList<>();
        // The device language is the default only while nothing is saved; empty pieces between
        // commas are skipped, so "en,,fr" gives two languages.
        for (String code : getPreferences().getString(KEY_LANGUAGES, Locale.getDefault().getLanguage()).split(",")) {
            if (!code.isEmpty()) {
                languages.add(new Language(code));
            }
        }
        return languages;
    }

    /**
     * Every ISO 639 language, sorted by its name.
     */
    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : Locale.getISOLanguages()) {
            languages.add(new Language(code));
        }
        // Compared by display name ignoring case, so the order follows the names rather than the
        // codes.
        Collections.sort(languages, (a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()));
        return languages;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.getCode());
        }
        // apply writes to disk in the background, but a later read in the same process already
        // sees the new value.
        getPreferences().edit().putString(KEY_LANGUAGES, TextUtils.join(",", codes)).apply();
    }

    private static SharedPreferences getPreferences() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
    }
}
