/*
 * Lazily created singleton holding a record_select string, which is read from a JSON config text
 * or else kept at its built-in default.
 */
package com.welderex.wear;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class RecordSelectConfig{
    private static volatile RecordSelectConfig instance ;
    private JSONObject json ;
    private  String recordSelect = "0-1-2-3-4-5-6-500";

    /**
     * Double-checked locking on a volatile field builds one instance. Only the first call's
     * configValue is used; later calls ignore their argument and return that instance.
     */
    public static RecordSelectConfig getInstance(final String configValue)
    {
        if(instance == null){
            synchronized (RecordSelectConfig.class){
                if (instance == null) {
                    instance = new RecordSelectConfig(configValue);
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty config keeps the default and leaves json null.
     */
    public RecordSelectConfig(final  String configValue){
        if (null != configValue && !configValue.equals("")){
            // If the text does not parse to a JSON object, the cast or the later containsKey call
            // throws.
            json = (JSONObject)JSONValue.parse(configValue);
            parseRecordSelect();
        }
    }

    private  void parseRecordSelect(){
        if(json.containsKey("record_select")){
            // A value that is not a string makes this cast throw. A JSON null sets recordSelect to
            // null.
            setRecordSelect((String)json.get("record_select")) ;
        }
    }
    public String getRecordSelect() {
        return recordSelect;
    }

    public void setRecordSelect(String recordSelect) {
        this.recordSelect = recordSelect;
    }


}
