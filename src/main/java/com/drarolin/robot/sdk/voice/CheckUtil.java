package com.drarolin.robot.sdk.voice;

import com.drarolin.robot.sdk.base.log.Logger;
import com.drarolin.robot.sdk.voice.grammar.Slot;

import java.util.List;

/**
 * check util.
 */
public class CheckUtil {
    private static final String TAG = CheckUtil.class.getSimpleName();

    /**
     * judge every character of a string whether it is English or not.
     *
     * @param chars string
     * @return whether all english characters
     */
    public static boolean isEnChar(String chars) {
        // Collects every rejected character, each wrapped in parentheses, so one log line lists
        // all of them instead of stopping at the first.
        StringBuilder illegalChars = new StringBuilder();
        int length = chars.length();
        for (int i = 0; i < length; i++) {
            char item = chars.charAt(i);
            // Accepts only ASCII letters, space, hyphen and apostrophe; digits, accented letters
            // and other punctuation fail. An empty string has no characters to reject and returns
            // true.
            if (('a' <= item && 'z' >= item)
                    || ('A' <= item && 'Z' >= item)
                    || (' ' == item)
                    || ('-' == item)
                    || ('\'' == item)) {
                continue;
            } else {
                illegalChars.append("(").append(item).append(")");
            }
        }
        if (illegalChars.length() != 0) {
            Logger.e(TAG, "Illegal char(chars): " + illegalChars.toString());
            return false;
        }
        return true;
    }

    /**
     * judge every character of a string whether it is Chinese or not.
     *
     * @param chars string
     * @return whether all chinese characters
     */
    public static boolean isCnChar(String chars) {
        // Same shape as isEnChar, but for the Chinese range only, so spaces and ASCII letters are
        // rejected here.
        StringBuilder illegalChars = new StringBuilder();
        int length = chars.length();
        for (int i = 0; i < length; i++) {
            char item = chars.charAt(i);
            // Inclusive bounds 0x4e00..0x9fbb, checked one UTF-16 char at a time; characters
            // outside this block, including surrogate pairs, are rejected.
            if (item >= 0x4e00 && item <= 0x9fbb) {
                continue;
            } else {
                illegalChars.append("(").append(item).append(")");
            }
        }
        if (illegalChars.length() != 0) {
            Logger.e(TAG, "illegal char(chars): " + illegalChars.toString());
            return false;
        }
        return true;
    }

    /**
     * judge whether every word of a slot is English.
     *
     * @param slot that contains slot name and words in it.
     * @return whether all words are English
     * @throws IllegalArgumentException
     */
    public static boolean isEnSlot(Slot slot) {
        if (slot == null) {
            throw new IllegalArgumentException("The slot can not be null!");
        }
        List<String> wordList = slot.getWordList();
        // An empty word list throws rather than returning true, so a slot with no words never
        // passes the check.
        if (wordList.isEmpty()) {
            throw new IllegalArgumentException("The slot has no word!");
        }
        // Stops at the first word that fails, so only that word's bad characters are logged.
        for (String word : wordList) {
            boolean en = CheckUtil.isEnChar(word);
            if (!en) {
                return false;
            }
        }
        return true;
    }

    /**
     * judge whether every word of a slot is Chinese.
     *
     * @param slot that contains slot name and words in it.
     * @return whether all words are Chinese
     * @throws IllegalArgumentException
     */
    public static boolean isCnSlot(Slot slot) {
        if (slot == null) {
            throw new IllegalArgumentException("The slot can not be null");
        }
        List<String> wordList = slot.getWordList();
        if (wordList.isEmpty()) {
            throw new IllegalArgumentException("The slot has no word");
        }
        for (String word : wordList) {
            boolean cn = CheckUtil.isCnChar(word);
            if (!cn) {
                return false;
            }
        }
        return true;
    }
}
