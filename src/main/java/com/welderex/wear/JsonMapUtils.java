/*
 * Parses a JSONObject into a Map by turning it back into text and handing that to JsonParser
 * through a reader. IO and JSON failures are rethrown as KscException, so callers see one
 * exception type.
 */
package com.welderex.wear;

import cn.kuaipan.android.exception.KscException;
import cn.kuaipan.android.utils.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonMapUtils {
    public static Map parseJsonToMap(JSONObject json)
            throws KscException, InterruptedException {
        try {
            cn.kuaipan.android.utils.a_2 reader = new cn.kuaipan.android.utils.a_2(new StringReader(json.toString()));
            Map result = (Map) JsonParser.parse(reader);

            // Parsing fails unless B() then returns END_DOCUMENT; a null or empty map also fails,
            // with code 501003 and the JSON text.
            if (reader.B() != JsonToken.END_DOCUMENT) {
                throw new JSONException("Document not end of EOF");
            } else if (null == result || result.isEmpty())
                throw new KscException(501003, json.toString());
            return result;
        } catch (IOException e) {
            throw KscException.newException(e, "contentKssJsonToMap failed.");
        } catch (JSONException e) {
            throw KscException.newException(e, "contentKssJsonToMap failed.");
        }
    }
}
