/*
 * Checks that GrammarJsonValidator accepts the shape of a grammar constraint and refuses broken
 * JSON and a wrong type at each level.
 */
package com.drarolin.robot.sdk.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrammarJsonValidatorTest {
    private final GrammarJsonValidator validator = new GrammarJsonValidator();

    /**
     * Name and slot are spliced in raw, so the name argument carries its own quotes and a test can
     * pass a number such as 1 instead of a string.
     */
    private static String grammar(String name, String slot) {
        return "{\"name\":" + name + ",\"slotList\":[" + slot + "]}";
    }

    @Test
    public void acceptsTheShapeOfAGrammarConstraint() {
        assertTrue(validator.validate(grammar("\"move\"",
                "{\"name\":\"direction\",\"isOptional\":false,\"word\":[\"left\",\"right\"]}")));
    }

    @Test
    public void refusesEveryOtherShape() {
        String slot = "{\"name\":\"s\",\"isOptional\":true,\"word\":[\"go\"]}";
        // In order: text that does not parse, a top-level array, a numeric name, no slotList,
        // slotList as an object, a slot that is a string, a slot with no name, isOptional as a
        // string, word as a string, and a number among the words.
        assertFalse(validator.validate("not json"));
        assertFalse(validator.validate("[]"));
        assertFalse(validator.validate(grammar("1", slot)));
        assertFalse(validator.validate("{\"name\":\"g\"}"));
        assertFalse(validator.validate("{\"name\":\"g\",\"slotList\":{}}"));
        assertFalse(validator.validate(grammar("\"g\"", "\"s\"")));
        assertFalse(validator.validate(grammar("\"g\"", "{\"isOptional\":true,\"word\":[\"go\"]}")));
        assertFalse(validator.validate(grammar("\"g\"", "{\"name\":\"s\",\"isOptional\":\"yes\",\"word\":[\"go\"]}")));
        assertFalse(validator.validate(grammar("\"g\"", "{\"name\":\"s\",\"isOptional\":true,\"word\":\"go\"}")));
        assertFalse(validator.validate(grammar("\"g\"", "{\"name\":\"s\",\"isOptional\":true,\"word\":[1]}")));
    }
}
