/*
 * Keeps a relation table linking users to families and watches, writing each value through
 * AESUtil.encryptDataStr and reading it back through decryptDataStr. Lookups encrypt the argument
 * and match it as text against the stored column, so a row is found only when the two encrypted
 * strings are equal. Every public method gets a database from getDatabase and closes it before
 * returning. addUserRelation2 inserts or updates rows. The get methods turn rows into bean objects
 * and drop repeats by comparing ids in small contains helpers.
 */
package com.welderex.wear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.UserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// All column values except xiaomiid are stored AES-encrypted.
public class FamilyDbManager extends DatabaseHelper{
	/**
	 * Shared instance handed out by getInstance; created on first request and never reset by this
	 * class.
	 */
	private static FamilyDbManager instance = null;
	/**
	 * Passes the user-relation table constant to DatabaseHelper; getTableName names the table in
	 * every query below.
	 */
	public FamilyDbManager(Context context) {
		super(context, DatabaseConfig.TABLE_USER_RELATION);
	}
	/**
	 * Linear scan: true if any element of l has a watch id equal to w's, false for an empty list.
	 * It is called once per row, so reading n rows costs up to n*n comparisons.
	 */
	private boolean containsWatch(WatchData w,List l){
		if(l.size() > 0){
			boolean bContain = false;
			Iterator iterator = l.iterator();
			while(iterator.hasNext()) {
				WatchData tempUR = (WatchData)iterator.next();
				if(tempUR.getWatchId().equals(w.getWatchId())){
					bContain = true;
					break;
				}
			}
			if(bContain){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}		
	}
	/**
	 * Same scan as containsWatch, matching on family id instead.
	 */
	private boolean containsFamily(FamilyData w,List l){
		if(l.size() > 0){
			boolean bContain = false;
			Iterator iterator = l.iterator();
			while(iterator.hasNext()) {
				FamilyData tempUR = (FamilyData)iterator.next();
				if(tempUR.getFamilyId().equals(w.getFamilyId())){
					bContain = true;
					break;
				}
			}
			if(bContain){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}		
	}
	/**
	 * Same scan, matching on eid, so two rows for one member of a family yield a single entry.
	 */
	private boolean containsMember(MemberUserData w,ArrayList l){
		if(l.size() > 0){
			boolean bContain = false;
			Iterator iterator = l.iterator();
			while(iterator.hasNext()) {
				MemberUserData tempUR = (MemberUserData)iterator.next();
				if(tempUR.getEid().equals(w.getEid())){
					bContain = true;
					break;
				}
			}
			if(bContain){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}		
	}
	/**
	 * Lazily builds the single instance with the first context given; contexts passed on later
	 * calls are ignored.
	 */
	public static FamilyDbManager getInstance(Context context){
		if(instance == null){
			instance = new FamilyDbManager(context);
		}
		return instance;
	}
	/**
	 * Inserts or updates the row keyed by uid, watch id and dtpl. Returns the new row id after an
	 * insert, 0 after an update, and -1 if no database was available or any step threw. For
	 * example, take two calls with the same uid, watchId and dtpl: the first returns the inserted
	 * row id, and the second returns 0 and overwrites the stored values.
	 */
	public long addUserRelation2(UserData u, String familyId, String watchId, String watchName, String nickname, String dtpl){
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return -1;
		}
		Cursor mCursor = null;
		long rowId = -1;
		try{
			ContentValues cv = new ContentValues();
			StringBuilder sqlSelect = new StringBuilder();
			// The select probes for an existing row with the same key by matching the encrypted
			// forms of uid, watchId and dtpl.
			sqlSelect.append("SELECT ").append("*").append(" FROM ").append(getTableName()).append(" WHERE ");
			sqlSelect.append("uid").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(u.getUid())).append("'");
			sqlSelect.append(" AND ");
			sqlSelect.append("watch_id").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(watchId)).append("'");
			sqlSelect.append(" AND ");
			sqlSelect.append("dtpl").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(dtpl)).append("'");
			
			mCursor = db.rawQuery(sqlSelect.toString(), null);
			cv.clear();
			cv.put("uid", AESUtil.getInstance().encryptDataStr(u.getUid()));
			cv.put("eid", AESUtil.getInstance().encryptDataStr(u.getEid()));
			cv.put("family_id", AESUtil.getInstance().encryptDataStr(familyId));
			cv.put("watch_id", AESUtil.getInstance().encryptDataStr(watchId));
			cv.put("watchname", AESUtil.getInstance().encryptDataStr(watchName));
			cv.put("dtpl", AESUtil.getInstance().encryptDataStr(dtpl));
			// Optional fields are put only when present, so an update leaves the stored head_path,
			// nickname or relation unchanged when the new value is null or empty.
			if((u.getHeadPath() != null)&&(u.getHeadPath().length() > 0)){
				cv.put("head_path", AESUtil.getInstance().encryptDataStr(u.getHeadPath()));
			}
			if(u.getNickname() != null && u.getNickname().length() > 0){
				cv.put("nickname", AESUtil.getInstance().encryptDataStr(u.getNickname()));
			}
			// The nickname argument goes to the relation column, not to nickname; getFamilyUsers
			// reads that column back through setFromJsonStr.
			if(nickname != null && nickname.length() > 0){
				cv.put("relation", AESUtil.getInstance().encryptDataStr(nickname));
			}
			// cellphone is written whenever it is non-null, so an empty string does overwrite a
			// stored number.
			if(u.getCellNum() != null){
				cv.put("cellphone", AESUtil.getInstance().encryptDataStr(u.getCellNum()));
			}
			if(u.getXiaomiId() != null && u.getXiaomiId().length() > 0){
				cv.put("xiaomiid", u.getXiaomiId());
			}
			// A row under the cursor means the key already exists, so that row is updated rather
			// than a duplicate inserted.
			if(mCursor.moveToNext()){
				sqlSelect.delete(0, sqlSelect.length());
				sqlSelect.append("uid").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(u.getUid())).append("'");
				sqlSelect.append(" AND ");
				sqlSelect.append("watch_id").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(watchId)).append("'");
				// The update uses the same key; dtpl is bound as a parameter while uid and
				// watch_id stay inlined.
				sqlSelect.append(" AND dtpl=?");
				db.update(getTableName(), cv, sqlSelect.toString(), new String[]{AESUtil.getInstance().encryptDataStr(dtpl)});
				rowId = 0;
			}else{
				// insertOrThrow raises on failure, and the catch below then leaves rowId at -1.
				rowId = db.insertOrThrow(getTableName(), null, cv);
			}
		}catch (Exception e) {
			LogUtil.e("UserRelationDAO  addUserRelation() Exp:"+e.getMessage());
		}finally{
			// Runs on success and failure alike, so the database is closed after every call.
			db.close();
			closeCursor(mCursor);
		}
		return rowId;
	}
	/**
	 * Deletes every row of the table; any exception is swallowed without logging.
	 */
	public void clearRelations(){
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return ;
		}
		try{
			db.delete(getTableName(),null,null);
		}catch (Exception e) {

		}finally{
			db.close();
		}
	}
	/**
	 * Deletes all rows of the given family. Always returns true, whether or not any row matched or
	 * the delete threw.
	 */
	public  boolean deleteFamily(String familyId){
		SQLiteDatabase db = getDatabase();
	    try {
	    	db.delete(getTableName(),"family_id=?" ,new String[]{AESUtil.getInstance().encryptDataStr(familyId)});
	    } catch (Exception e2) {
	        e2.printStackTrace();
	    }
	    if(db != null){
	    	db.close();
	    }
	    return true;
	}
	/**
	 * Lists the distinct watches bound to uid, taking only rows whose dtpl is "WATCH". When a
	 * watch id repeats, the first row's family id and name are kept. Returns an empty list, never
	 * null, when nothing is found, the database is missing or reading fails.
	 */
	public ArrayList getBindWatchs(String uid) {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return result;
		}
		Cursor mCursor = null;
		try{
			StringBuilder sqlSelect = new StringBuilder();
			sqlSelect.append("SELECT * FROM ").append(getTableName()).append(" WHERE uid").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(uid)).append("'").append(" AND dtpl=").append("'").append(AESUtil.getInstance().encryptDataStr("WATCH")).append("'");
			mCursor = db.rawQuery(sqlSelect.toString(), null);
			while(mCursor.moveToNext()){
				WatchData w = new WatchData();
				w.setWatchId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("watch_id"))));
				w.setFamilyId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("family_id"))));
				w.setNickname(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("watchname"))));
				if(!containsWatch(w, result)){
					result.add(w);
				}
			}
		}catch (Exception e) {
			LogUtil.e("UserRelationDAO  readBindWathcs() Exp:"+e.getMessage());
		}finally{
			db.close();
			closeCursor(mCursor);
		}
		return result;
	}
	/**
	 * Lists the distinct members of a family, deduplicated by eid. Returns null when no member was
	 * read but an empty list when getDatabase returned null, so callers must handle both.
	 */
	public ArrayList getFamilyUsers(String familyid) {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return result;
		}
		Cursor mCursor = null;
		try{
			StringBuilder sqlSelect = new StringBuilder();
			sqlSelect.append("SELECT * FROM ").append(getTableName()).append(" WHERE family_id").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(familyid)).append("'");
			mCursor = db.rawQuery(sqlSelect.toString(), null);
			while(mCursor.moveToNext()){
				MemberUserData w = new MemberUserData();
				w.setFamilyId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("family_id"))));
				w.setEid(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("eid"))));
				w.setNickname(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("nickname"))));
				// The relation column holds the nickname argument of addUserRelation2, parsed here
				// as JSON into the member's custom data.
				w.getCustomData().setFromJsonStr(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("relation"))));
				w.setUid(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("uid"))));
				w.setHeadPath(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("head_path"))));
				// cellphone and xiaomiid are read in their own try, so a failure there is logged
				// and the member is still added with the fields set above.
				try{
					w.setCellNum(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("cellphone"))));
					w.setXiaomiId(mCursor.getString(mCursor.getColumnIndex("xiaomiid")));
				} catch (Exception e) {
					LogUtil.e("UserRelationDAO  readFamilyUsers() 1 Exp:"+e.getMessage());
				}
				if(!containsMember(w, result)){
					result.add(w);
				}
			}
		}catch (Exception e) {
			LogUtil.e("UserRelationDAO  readFamilyUsers() Exp:"+e.getMessage());
		}finally{
			db.close();
			closeCursor(mCursor);
		}
		// An error part-way keeps the members already read; only a fully empty result becomes
		// null.
		if(result.size() == 0){
			return null;
		}
		return result;
	}
	/**
	 * Lists the distinct watches of a family over rows of every dtpl, not just "WATCH"; it follows
	 * the same null-versus-empty rule as getFamilyUsers.
	 */
	public ArrayList getFamilyWatchs(String familyid) {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return result;
		}
		Cursor mCursor = null;
		try{
			StringBuilder sqlSelect = new StringBuilder();
			sqlSelect.append("SELECT * FROM ").append(getTableName()).append(" WHERE family_id").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(familyid)).append("'");
			mCursor = db.rawQuery(sqlSelect.toString(), null);
			while(mCursor.moveToNext()){
				WatchData w = new WatchData();
				w.setWatchId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("watch_id"))));
				w.setFamilyId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("family_id"))));
				// The name is decrypted only for the first row of each watch id; later duplicates
				// are dropped before that work.
				if(!containsWatch(w, result)){
					w.setNickname(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("watchname"))));
					result.add(w);
				}
			}
		}catch (Exception e) {
			LogUtil.e("UserRelationDAO  readFamilyWatchs() Exp:"+e.getMessage());
		}finally{
			db.close();
			closeCursor(mCursor);
		}
		if(result.size() == 0){
			return null;
		}
		return result;
	}
	/**
	 * Lists the distinct families the user belongs to, each as a FamilyData holding only its id;
	 * the list is empty when there are none.
	 */
	public ArrayList getBindFamilies(String uid) {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = getDatabase();
		if(db == null){
			return result;
		}
		Cursor mCursor = null;
		try{
			StringBuilder sqlSelect = new StringBuilder();
			sqlSelect.append("SELECT * FROM ").append(getTableName()).append(" WHERE uid").append("=").append("'").append(AESUtil.getInstance().encryptDataStr(uid)).append("'");
			mCursor = db.rawQuery(sqlSelect.toString(), null);
			while(mCursor.moveToNext()){
				FamilyData w = new FamilyData();
				w.setFamilyId(AESUtil.getInstance().decryptDataStr(mCursor.getString(mCursor.getColumnIndex("family_id"))));
				if(!containsFamily(w, result)){
					result.add(w);
				}
			}
		}catch (Exception e) {
			LogUtil.e("UserRelationDAO  readBindWathcs() Exp:"+e.getMessage());
		}finally{
			db.close();
			closeCursor(mCursor);
		}
		return result;
	}
	
}
