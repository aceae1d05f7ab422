/*
 * Pins down which slot words CheckUtil.isEnSlot and isCnSlot accept, using slots built through
 * addWordsArray.
 */
package com.drarolin.robot.sdk.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.drarolin.robot.sdk.voice.grammar.Slot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUtilTest {

    private static Slot slot(String... words) {
        Slot slot = new Slot("slot");
        slot.addWordsArray(words);
        return slot;
    }

    @Test
    public void englishSlots() {
        // English words may hold spaces, an apostrophe and a hyphen; a digit, an accented letter
        // or a Chinese character in any word fails the whole slot.
        assertTrue(CheckUtil.isEnSlot(slot("turn left", "don't", "follow-me")));
        assertFalse(CheckUtil.isEnSlot(slot("go", "room 2")));
        assertFalse(CheckUtil.isEnSlot(slot("café")));
        assertFalse(CheckUtil.isEnSlot(slot("你好")));
    }

    @Test
    public void chineseSlots() {
        // For Chinese, a space inside a word fails the slot, and so do Latin letters.
        assertTrue(CheckUtil.isCnSlot(slot("你好", "左转")));
        assertFalse(CheckUtil.isCnSlot(slot("你好", "左 转")));
        assertFalse(CheckUtil.isCnSlot(slot("hello")));
    }

    @Test
    public void slotWithoutWordsIsRefused() {
        // A slot with no words is an argument error rather than a false answer, for both
        // languages.
        assertThrows(IllegalArgumentException.class, () -> CheckUtil.isEnSlot(slot()));
        assertThrows(IllegalArgumentException.class, () -> CheckUtil.isCnSlot(slot()));
    }
}
