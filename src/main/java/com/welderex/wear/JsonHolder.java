/*
 * Holds a JSON text string and parses it on request into a JSONObject.
 */
package com.welderex.wear;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     描述说明：json包装类
 * </pre>
 */

public class JsonHolder {
    private String jsonText = null;
    //备用字段
    private String spareText = null;


    public String getJsonText() {
        return jsonText;
    }

    public void setJsonText(String jsonText) {
        this.jsonText = jsonText;
    }

    /**
     * Parses anew on every call, so edits to a returned object do not change the stored text;
     * malformed text throws JSONException.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject(jsonText);
    }
}
