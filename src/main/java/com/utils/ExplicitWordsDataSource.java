/*
 * Checks chat messages against regex patterns and records recent flagged text. isExplicitText
 * keeps a window of the last three non-blank messages in a BadWordsModel. Once a pattern matches,
 * the joined window is appended to a per-user list, or replaces that list's last entry, and
 * getCurrentUserExplicitWords trims the list to six entries. setupExplicitWordRegulars must supply
 * patterns first; with none, every message returns false and nothing is recorded. All state is
 * static; clear empties the user list.
 */
package com.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public final class ExplicitWordsDataSource {
    public static final ExplicitWordsDataSource INSTANCE = new ExplicitWordsDataSource();

    /**
     * Starts empty, which makes isExplicitText do nothing until patterns are set.
     */
    private static String[] explicitWordRegulars = new String[]{};
    private static ArrayList<String> badWordsByUserList = new ArrayList<>();
    private static BadWordsModel currentBadWordsModel = new BadWordsModel();

    private boolean handleMessage(String message) {
        String[] regulars = explicitWordRegulars;
        int length = regulars.length;
        for (int i = 0; i < length; i = i + 1) {
            // find matches anywhere in the message, and the loop stops at the first hit; an
            // invalid pattern string throws PatternSyntaxException.
            if (Pattern.compile(regulars[i]).matcher(message).find()) {
                return true;
            }
        }
        return false;
    }

    // True when nothing but characters up to U+0020 remains after trimming both ends.
    private boolean isEmpty(String str) {
        int i = 0;
        int length = str.length() - 1;
        boolean startFound = false;
        // Moves i forward past leading characters, then moves length back from the end until a
        // visible character. For example, "  a " ends with i 2 and length 2, leaving the
        // one-character substring "a".
        while (i <= length) {
            char charAt = str.charAt(!startFound ? i : length);
            boolean equalityResult = true;
            if (charAt > ' ') {
                equalityResult = false;
            }
            if (!startFound) {
                if (!equalityResult) {
                    startFound = true;
                } else {
                    i = i + 1;
                }
            } else if (!equalityResult) {
                break;
            } else {
                length = length - 1;
            }
        }
        return str.subSequence(i, length + 1).toString().length() == 0;
    }

    /**
     * Overwrites the newest entry so a growing sequence updates one record; on an empty list it
     * adds instead.
     */
    private void replaceLast(String concatenateForAllWords) {
        if (badWordsByUserList.size() == 0) {
            badWordsByUserList.add(concatenateForAllWords);
        } else {
            badWordsByUserList.set(badWordsByUserList.size() - 1, concatenateForAllWords);
        }
    }

    public final void clear() {
        // resetSequence runs only while a sequence is marked as in progress.
        if (currentBadWordsModel.isBadWordInSequence()) {
            currentBadWordsModel.resetSequence();
        }
        badWordsByUserList = new ArrayList<>();
    }

    public final ArrayList<String> getCurrentUserExplicitWords() {
        ArrayList<String> resultList = new ArrayList<>();
        // Keeps only the newest six entries and replaces the stored list, so the trim persists;
        // eight entries drop the first two. The loop then returns a new list built from the stored
        // one.
        if (badWordsByUserList.size() > 6) {
            Collection<String> subList = badWordsByUserList.subList(badWordsByUserList.size() - 6, badWordsByUserList.size());
            badWordsByUserList = new ArrayList<>(subList);
        }
        int startIndex = 0;
        int endIndex = badWordsByUserList.size();
        while (startIndex < endIndex) {
            resultList.add(badWordsByUserList.get(startIndex));
            startIndex++;
        }
        return resultList;
    }

    /**
     * The return value says whether this message alone matched; recording below can still run for
     * a clean message while an earlier match keeps the sequence open.
     */
    public final boolean isExplicitText(String messageText) {
        if (!(explicitWordRegulars.length == 0)) {
            // Blank messages are neither added to the window nor matched.
            if (isEmpty(messageText)) {
                return false;
            }
            currentBadWordsModel.getBadWordsArray().add(messageText);
            boolean isHandledMessage = handleMessage(messageText);
            if (isHandledMessage) {
                currentBadWordsModel.setBadWordInSequence(true);
            }
            // Drops the oldest message after adding, so the window holds at most three.
            if (currentBadWordsModel.getBadWordsArray().size() > 3) {
                currentBadWordsModel.getBadWordsArray().remove(0);
            }
            if (currentBadWordsModel.isBadWordInSequence()) {
                // If the model reports the sequence as already added, the newest entry is
                // overwritten with the longer concatenation; otherwise a new entry is appended.
                if (currentBadWordsModel.isAddedForSend()) {
                    replaceLast(currentBadWordsModel.makeConcatenateForAllWords());
                } else {
                    badWordsByUserList.add(currentBadWordsModel.makeConcatenateForAllWords());
                }
                // A full window ends the sequence once it is recorded. Because the window stays at
                // three once filled, a match arriving then is recorded and reset on the same call.
                if (currentBadWordsModel.getBadWordsArray().size() == 3) {
                    currentBadWordsModel.resetSequence();
                }
            }
            return isHandledMessage;
        }

        return false;
    }

    public final void setupExplicitWordRegulars(String[] regulars) {
        // Keeps the given array reference; a null array would make the length check in
        // isExplicitText throw.
        explicitWordRegulars = regulars;
    }

    private ExplicitWordsDataSource() {
    }
}
