/*
 * Static text helpers: building a connection message with {flag} and {report} placeholders and a
 * [[...]] marker, which makeSpannableWithRulesText turns into underlined, colored text. The class
 * also changes a first letter's case, checks for null and empty text, copies to the clipboard and
 * formats numbers for the locale. It cannot be instantiated.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import androidx.core.content.ContextCompat;

import com.syvitra.locale.LocaleManager;

import java.text.NumberFormat;

import mini.video.chat.R;

public class StringUtils {
    /**
     * Throwing here also blocks creation through reflection.
     */
    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * The braced tokens are left as literal text, and the report label is wrapped in [[...?]] for
     * makeSpannableWithRulesText. When flag is "" or equals either resource string, {flag} follows
     * the status on the same line. Otherwise the flag goes on a new line, e.g. "Spain" gives
     * "<status>\n{flag} Spain.\n\n{report} [[<report>?]]". A null flag throws.
     */
    public static String createConnectionReadyString(String flag, Context context) {
        String report = capitalizeFirstLetter(context.getString(R.string.pozhalovatsia_slash_zablokirovat_polzovatielia));
        String str;
        str = context.getString(R.string.connection_established);

        if (flag.equals("") || flag.equals(context.getString(R.string.ZZ)) || flag.equals(context.getString(R.string.allc))) {
            return str + " {flag}\n\n{report} [[" + report + "?]]";
        } else {
            return str + "\n{flag} " + flag + ".\n\n{report} [[" + report + "?]]";
        }
    }

    /**
     * The empty check is needed because substring(0, 1) on "" throws; null throws at equals. Case
     * is changed with the default locale, and capFirstLetter works the same way.
     */
    public static String lowFirstLetter(String str) {
        if (str.equals("")) return str;
        return str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    public static String capFirstLetter(String str) {
        if (str.equals("")) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }


    public static void copyToClipBoard(Activity a, String text){
        android.content.ClipboardManager
                clipboard = (android.content.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);

    }


    public static void copyToClipBoard(Application a, String text){
        android.content.ClipboardManager
                clipboard = (android.content.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Unlike capFirstLetter, this accepts null and leaves a first character that is not a letter
     * alone: "hello" gives "Hello", while "1st" and null come back unchanged.
     */
    public static String capitalizeFirstLetter(String str) {
        if (isEmpty(str)) {
            return str;
        }

        char firstChar = str.charAt(0);
        if (Character.isLetter(firstChar) && !Character.isUpperCase(firstChar)) {
            return new StringBuilder(str.length())
                    .append(Character.toUpperCase(firstChar))
                    .append(str.substring(1))
                    .toString();
        } else {
            return str;
        }
    }

    public static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.length() == 0);
    }

    public static int length(final CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * Replaces every literal "[[%s]]", not a format specifier; a template without it is returned
     * unchanged.
     */
    public static String getPermissionStringFromStrings(String template, String permission) {
        return template.replace("[[%s]]", permission);
    }

    /**
     * Only the first marker pair is styled. For "ab [[cd]] e", start is 3 and end is 7; deleting
     * 3..5 moves "]]" to 5, deleting 5..7 leaves "ab cd e", and the spans cover 3..5, "cd". A
     * missing marker gives -1, the delete throws, and the unstyled original is returned.
     */
    public static SpannableString makeSpannableWithRulesText(String originString, Context context) {
        SpannableString result;

        try {
            int partToMakeClickableIndexStart = originString.indexOf("[[");
            int partToMakeClickableIndexEnd = originString.indexOf("]]");

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(originString);

            stringBuilder.delete(partToMakeClickableIndexStart, partToMakeClickableIndexStart + 2);  // remove start ending marker '[['
            stringBuilder.delete(partToMakeClickableIndexEnd - 2, partToMakeClickableIndexEnd);  // remove close ending marker ']]'
            //----------- string result created --------------------------------------------------
            result = new SpannableString(stringBuilder);
            int color = ContextCompat.getColor(context, R.color.colorPrimary);

            result.setSpan(new UnderlineSpan(), partToMakeClickableIndexStart, partToMakeClickableIndexEnd - 2, 0);
            result.setSpan(new ForegroundColorSpan(color), partToMakeClickableIndexStart, partToMakeClickableIndexEnd - 2, 0);
        } catch (Exception e) {
            return new SpannableString(originString);
        }

        return result;
    }

    /**
     * Digit grouping follows the current app locale, e.g. 1234567 gives "1,234,567" under an
     * English locale; no span is attached.
     */
    public static SpannableString makeSpannableWithForOnlineTextWithCount(long countOfUsersOnline, Context context) {
        return new SpannableString(NumberFormat.getInstance(LocaleManager.shared().getCurrentLocale(context)).format(countOfUsersOnline));
    }

    /**
     * Unlike isEmpty, a string of only whitespace counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

}
