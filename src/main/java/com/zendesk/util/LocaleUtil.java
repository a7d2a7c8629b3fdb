package com.zendesk.util;

import java.util.Locale;

/**
 * Locale conversions.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * Turns a locale into a language tag: the language, then "-" and the country when there is
     * one, e.g. "en-US" or "fr".
     *
     * @param locale the locale to convert
     * @return the language tag
     */
    public static String toLanguageTag(Locale locale) {
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
