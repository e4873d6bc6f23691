/*
 * Tracks a sequence of flagged words with two flags: whether a bad word is in the sequence and
 * whether the words were packed for sending. makeConcatenateForAllWords sets the sent flag, and
 * resetSequence clears the list and both flags.
 */
package com.utils;

import java.util.ArrayList;
import java.util.List;

public final class BadWordsModel {
    private boolean isAddedForSend;
    private boolean isBadWordInSequence;
    private List<String> badWordsArray = new ArrayList<>();

    public final List<String> getBadWordsArray() {
        return badWordsArray;
    }

    public final boolean isAddedForSend() {
        return isAddedForSend;
    }

    public final boolean isBadWordInSequence() {
        return isBadWordInSequence;
    }

    /**
     * Joins with newlines and no trailing separator, so [x, y] gives "x\ny"; an empty list gives
     * "" but is still marked as added.
     */
    public final String makeConcatenateForAllWords() {
        String concatenate = "";
        final int size = badWordsArray.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                concatenate = badWordsArray.get(i);
            } else {
                concatenate += "\n" + badWordsArray.get(i);
            }
        }
        isAddedForSend = true;
        return concatenate;
    }

    public final void resetSequence() {
        badWordsArray.clear();
        isBadWordInSequence = false;
        isAddedForSend = false;
    }

    public final void setAddedForSend(boolean isAddedForSend) {
        this.isAddedForSend = isAddedForSend;
    }

    public final void setBadWordInSequence(boolean isBadWordInSequence) {
        this.isBadWordInSequence = isBadWordInSequence;
    }

    /**
     * Keeps the caller's list itself, so a later resetSequence clears that list too.
     */
    public final void setBadWordsArray(List<String> badWordsArray) {
        this.badWordsArray = badWordsArray;
    }
}
