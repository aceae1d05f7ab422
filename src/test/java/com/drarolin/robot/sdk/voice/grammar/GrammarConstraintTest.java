/*
 * Checks that a GrammarConstraint renders its slots as a grammar string and keeps its name, slot
 * order and string through a Parcel. It also checks that GrammarCheckUtil finds system words.
 */
package com.drarolin.robot.sdk.voice.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrammarConstraintTest {

    /**
     * An optional please slot before a required action slot, in a grammar named move.
     */
    static GrammarConstraint constraint(String... words) {
        Slot please = new Slot("please");
        please.setOptional(true);
        please.addWordsArray(new String[]{"please"});
        Slot action = new Slot("action");
        action.addWordsArray(words);
        return new GrammarConstraint("move", new ArrayList<>(Arrays.asList(please, action)));
    }

    @Test
    public void grammarStringSurvivesAParcel() {
        GrammarConstraint constraint = constraint("turn left", "turn right");
        // The optional slot renders in brackets, the required one as its words in parentheses
        // joined by bars.
        assertEquals("[please](turn left|turn right)", constraint.toGrammarString());

        Parcel parcel = Parcel.obtain();
        constraint.writeToParcel(parcel, 0);
        // Rewinding is needed to read back what was just written.
        parcel.setDataPosition(0);
        GrammarConstraint copy = GrammarConstraint.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("move", copy.getName());
        assertEquals("please", copy.getSlotList().get(0).getName());
        assertEquals(constraint.toGrammarString(), copy.toGrammarString());
    }

    @Test
    public void systemGrammarWordsAreFound() {
        // Shut Down among the action words makes the grammar hold a system word; sing does not.
        assertTrue(GrammarCheckUtil.containSystemGrammar(constraint("dance", "Shut Down")));
        assertFalse(GrammarCheckUtil.containSystemGrammar(constraint("dance", "sing")));
    }
}
