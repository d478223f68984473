package com.braletor.dynamic.event.handler;

import java.util.Locale;

/**
 * The device's current language, as I18nHandler answers i18NLanguage.
 */
public class LocaleHelper {

    /**
     * The language code of the current default locale, e.g. "en" or "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
