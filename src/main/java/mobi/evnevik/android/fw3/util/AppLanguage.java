package mobi.evnevik.android.fw3.util;

/**
 * The language the framework shows its texts in; see EvneVikUtils.getAppLanguage.
 */
public enum AppLanguage {
	CHINESE, ENGLISH
}
