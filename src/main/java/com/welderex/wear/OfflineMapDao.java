/*
 * Persists offline map city download records in a SQLite table, storing each city name encrypted
 * with the AES helper and finding rows by that encrypted text. saveCity adds a row only for an
 * unknown city, deleteCity removes rows by encrypted name, and getAllCities decrypts every row
 * into new records. Each method opens the database itself and closes it before returning, and
 * caught exceptions are logged or ignored instead of reaching the caller.
 */
package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class OfflineMapDao extends DatabaseHelper{
    
    /**
     * Created lazily by getInstance without locking; the Context from the first call is kept.
     */
    private static OfflineMapDao instance = null;
    
    public OfflineMapDao(Context context) {
        super(context, DatabaseConfig.OFFLINE_MAP_TABLE);
    }
    
    /**
     * 获取全局唯一的 OfflineMapDao
     */
    public static OfflineMapDao getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineMapDao(context);
        }
        return instance;
    }
    
    /**
     * 把离线地图城市持久化
     */
    public void saveCity(OfflineMapData data) {
        SQLiteDatabase db = openDatabase();
        
        if (db == null) {
            LogUtil.e("open db error! updateChatMsg()");
            return;
        }
        
        Cursor c = null;
        
        try {
            ContentValues values = new ContentValues();
            values.clear();
            //把元素加密存入离线地图
            values.put("offline_city", AESUtil.getInstance().encryptDataStr(data.getCity().getCity()));
            values.put("city_down_flag", data.getDownloadFlag());
            values.put("city_complete_code", data.getCompleteCode());
            
            // The lookup compares ciphertexts, so it matches only if encrypting the same name
            // yields the same text every time.
            c = db.rawQuery("SELECT * FROM " + getTableName() + " WHERE offline_city=?",
                    new String[]{String.valueOf(AESUtil.getInstance().encryptDataStr(data.getCity().getCity()))});
            //判断城市是否存在，不存在就主动添加
            if (!c.moveToNext()) {
                // An existing city is left as it is: its download flag and completion code are not
                // rewritten.
                db.insertOrThrow(getTableName(), null, values);
            }
        } catch (Exception e) {
            LogUtil.e("saveCity() Exp:" + e.getMessage());
        }
        
        // Exceptions above are caught and logged, so this line runs on both success and failure.
        db.close();
        closeCursor(c);
    }
    
    /**
     * 删除指定的一条数据
     */
    public void deleteCity(String downLoadCityName) {
        SQLiteDatabase db = openDatabase();
        
        if (db == null) {
            return;
        }
        
        // Deletes every row with that encrypted name; an exception is logged and the database is
        // still closed.
        try {
            db.execSQL("DELETE FROM " + DatabaseConfig.OFFLINE_MAP_TABLE + " WHERE offline_city=?",
                    new Object[]{String.valueOf(AESUtil.getInstance().encryptDataStr(downLoadCityName))});
        } catch (Exception e) {
            LogUtil.e("delCity() Exp:" + e.getMessage());
        }
        db.close();
    }
    
    /**
     * 获取所有的城市数据
     */
    public ArrayList getAllCities() {
        ArrayList cities = new ArrayList<OfflineMapData>();
        SQLiteDatabase db = openDatabase();
        
        if (db == null) {
            // An unopenable database gives an empty list, not null.
            return cities;
        }
        
        Cursor c = null;
        
        try {
            //遍历出所有的城市
            c = db.rawQuery("SELECT * FROM " + getTableName(), null);
            // getColumnIndex returns -1 for a missing column, which makes the getter throw; the
            // empty catch then ends the loop and the rows read so far are returned.
            while (c.moveToNext()) {
                //读取一条离线地图数据
                OfflineMapData offlineMapData = new OfflineMapData();
                // Decrypt the stored city back into typeText.
                offlineMapData.setTypeText(AESUtil.getInstance().decryptDataStr(c.getString(c.getColumnIndex("offline_city"))));
                offlineMapData.setDownloadFlag(c.getInt(c.getColumnIndex("city_down_flag")));
                offlineMapData.setCompleteCode(c.getInt(c.getColumnIndex("city_complete_code")));
                cities.add(offlineMapData);
            }
        } catch (Exception e) {
        }
        db.close();
        closeCursor(c);
        
        return cities;
    }
}
