/*
 * Holds a fixed list of supported app languages as LangModel pairs: a language code and that
 * language's name written in the language itself. The static initializer fills LANGUAGES once when
 * the class loads, and entries keep that insertion order. The list is a public mutable ArrayList,
 * so a change by any caller is seen by every other reader.
 */
package app.ui.lists;

import com.model.uimodels.LangModel;

import java.util.ArrayList;

public abstract class LanguageList {
	
	public static final ArrayList<LangModel> LANGUAGES = new ArrayList<>();
	
	static {
		LANGUAGES.add(new LangModel("en", "English"));
		LANGUAGES.add(new LangModel("ar", "العربية"));
		LANGUAGES.add(new LangModel("de", "Deutsch"));
		LANGUAGES.add(new LangModel("es", "Español"));
		LANGUAGES.add(new LangModel("fr", "Français"));
		LANGUAGES.add(new LangModel("hi", "हिन्दी"));
		LANGUAGES.add(new LangModel("it", "Italiano"));
		LANGUAGES.add(new LangModel("ja", "日本語"));
		LANGUAGES.add(new LangModel("nl", "Nederlands"));
		LANGUAGES.add(new LangModel("pl", "Polski"));
		LANGUAGES.add(new LangModel("pt", "Português"));
		LANGUAGES.add(new LangModel("ru", "Русский"));
		LANGUAGES.add(new LangModel("tr", "Türkçe"));
		LANGUAGES.add(new LangModel("sl", "Slovenščina"));
		LANGUAGES.add(new LangModel("sk", "Slovenský"));
		LANGUAGES.add(new LangModel("ms", "Bahasa Melayu"));
		LANGUAGES.add(new LangModel("fi", "Suomi"));
		LANGUAGES.add(new LangModel("id", "Indonesia"));
		LANGUAGES.add(new LangModel("th", "ไทย"));
		LANGUAGES.add(new LangModel("da", "Dansk"));
		LANGUAGES.add(new LangModel("nb", "Norsk"));
		LANGUAGES.add(new LangModel("hu", "Magyar"));
		LANGUAGES.add(new LangModel("cs", "Čeština"));
		LANGUAGES.add(new LangModel("vi", "Tiếng Việt"));
		LANGUAGES.add(new LangModel("he", "עברית"));
		LANGUAGES.add(new LangModel("ro", "Română"));
		LANGUAGES.add(new LangModel("ko", "한국어"));
		LANGUAGES.add(new LangModel("sv", "Svenska"));
		LANGUAGES.add(new LangModel("uk", "Українська"));
		LANGUAGES.add(new LangModel("el", "Ελληνικά"));
		LANGUAGES.add(new LangModel("hr", "Hrvatski"));	
		LANGUAGES.add(new LangModel("sr", "Srpski"));
		LANGUAGES.add(new LangModel("mt", "Malti"));
		LANGUAGES.add(new LangModel("mk", "Македонски"));
		LANGUAGES.add(new LangModel("lt", "Lietuvių"));
		LANGUAGES.add(new LangModel("lv", "Latviešu"));
		// This is the only three-letter code here; all the others use two letters, apart from the
		// two Chinese entries.
		LANGUAGES.add(new LangModel("fil", "Tagalog"));	
		LANGUAGES.add(new LangModel("fa", "فارسی"));
		LANGUAGES.add(new LangModel("et", "Eesti"));
		LANGUAGES.add(new LangModel("ca", "Català"));
		LANGUAGES.add(new LangModel("bg", "Български"));
		LANGUAGES.add(new LangModel("bs", "Bosanski"));
		LANGUAGES.add(new LangModel("sq", "Shqip"));
		LANGUAGES.add(new LangModel("ur", "اردو"));
		// Chinese is split by region with an underscore, language then country, as in
		// java.util.Locale's toString form.
		LANGUAGES.add(new LangModel("zh_CN", "中文"));
		LANGUAGES.add(new LangModel("zh_TW", "繁體中文"));
		// alternative language codes; this list is built but not used further
		ArrayList newLANGUAGES = new ArrayList();
		// "in" and "iw" are the older codes that java.util.Locale has long used for Indonesian and
		// Hebrew, matching the "id" and "he" entries above.
		newLANGUAGES.add(new LangModel("in", "Indonesia"));
		newLANGUAGES.add(new LangModel("iw", "עברית"));
		// This hyphen-plus-r region form is the one used in Android resource folder qualifiers and
		// differs from the "zh_CN" spelling in LANGUAGES.
		newLANGUAGES.add(new LangModel("zh-rCN", "中文"));
		newLANGUAGES.add(new LangModel("zh-rTW", "繁體中文"));
		newLANGUAGES.add(new LangModel("zh", "中文")); }
}
