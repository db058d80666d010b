package mobi.evnevik.android.fw3.util;

import java.util.Locale;

public final class NumberParser {

    private NumberParser() {
    }

    /**
     * 0 for a missing or non-numeric value.
     */
    public static long parseLong(final Object value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "en-US", or just the language when the locale has no country.
     */
    public static String formatLocale(final Locale locale) {
        final String country = locale.getCountry();
        if (country.length() == 0) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + country;
    }
}
