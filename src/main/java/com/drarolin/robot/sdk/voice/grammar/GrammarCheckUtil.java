package com.drarolin.robot.sdk.voice.grammar;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Checks grammar constraints against the robot's system grammars, which an app's grammar may not
 * take over.
 */
public class GrammarCheckUtil {

    /**
     * Words of the robot's system grammars.
     */
    private static final List<String> SYSTEM_GRAMMAR_WORDS = Arrays.asList(
            "wake up", "go to sleep", "shut down", "volume up", "volume down",
            "唤醒", "休眠", "关机", "大声点", "小声点");

    /**
     * @param grammarConstraint the constraint to check
     * @return true when a word of any slot is a system grammar word
     */
    public static boolean containSystemGrammar(GrammarConstraint grammarConstraint) {
        // Words match only as a whole after trim and Locale.ROOT lowercasing. " Shut Down "
        // matches, but "please shut down" does not. Locale.ROOT keeps the folding independent of
        // the device locale.
        for (Slot slot : grammarConstraint.getSlotList()) {
            for (String word : slot.getWordList()) {
                if (SYSTEM_GRAMMAR_WORDS.contains(word.trim().toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        }
        return false;
    }
}
