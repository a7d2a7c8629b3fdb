package com.zendesk.sdk.network.impl;

import com.zendesk.util.LocaleUtil;

import java.util.Locale;

/**
 * Locale conversions for settings calls.
 */
final class LocaleHelper {

    /**
     * @param locale the locale to convert
     * @return the lower-case language tag, e.g. "en-us", the form Help Center locales take
     */
    static String localeToString(Locale locale) {
        return LocaleUtil.toLanguageTag(locale).toLowerCase(Locale.US);
    }
}
