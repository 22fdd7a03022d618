package com.cybenia.user;

import org.json.JSONObject;

/**
 * An object that can be saved as JSON and read back.
 */
public interface JsonParseInterface {
    JSONObject buildJson();

    void parseJson(JSONObject jsonObject);

    /**
     * Short key the object is stored under.
     */
    String getShortName();
}
