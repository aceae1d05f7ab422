package com.drarolin.robot.sdk.voice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks that a JSON string has the shape of a grammar constraint:
 * {"name": "...", "slotList": [{"name": "...", "isOptional": false, "word": ["..."]}]}.
 */
public class GrammarJsonValidator {

    /**
     * @param json the grammar constraint as JSON
     * @return true only for the shape of a grammar constraint
     */
    public boolean validate(String json) {
        try {
            // Text that is not a JSON object, such as "not json" or "[]", throws JSONException
            // here and ends as false.
            JSONObject grammarConstraintObject = new JSONObject(json);
            // opt returns null for a missing key, so instanceof refuses a missing key and a wrong
            // type alike. For example, a name of 1 is an Integer.
            if (!(grammarConstraintObject.opt("name") instanceof String)
                    || !(grammarConstraintObject.opt("slotList") instanceof JSONArray)) {
                return false;
            }
            JSONArray slotList = grammarConstraintObject.getJSONArray("slotList");
            // An empty slotList passes, and so does a slot whose word array is empty.
            for (int i = 0; i < slotList.length(); i++) {
                if (!(slotList.opt(i) instanceof JSONObject)) {
                    return false;
                }
                JSONObject slotObject = slotList.getJSONObject(i);
                if (!(slotObject.opt("name") instanceof String)
                        || !(slotObject.opt("isOptional") instanceof Boolean)
                        || !(slotObject.opt("word") instanceof JSONArray)) {
                    return false;
                }
                JSONArray words = slotObject.getJSONArray("word");
                for (int j = 0; j < words.length(); j++) {
                    // Words must be JSON strings. A number such as 1 is not converted and fails
                    // the check.
                    if (!(words.opt(j) instanceof String)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
