/*
 * Stores text content per source in encoded SharedPreferences, keyed by SDK version and CPU type.
 * getInstance keeps one instance per source key a() in a static map. getContent and putContent
 * both read the stored value through readCacheValue and parse it into CacheEntry objects.
 * getContent then returns the first match, while putContent updates or appends an entry and writes
 * the whole list back. The preferences file is named by a fixed prefix plus o1.d of the source
 * key, and the entry key is ik plus the caller's key.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.col._3sl.o1;
import com.amap.api.col._3sl.q1;
import com.amap.api.col._3sl.r1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sdk缓存处理类。每个缓存源持有一个单独的实例
 */
public final class SdkCacheManager {
	abstract static class CacheHolder {
		public static Map instances = new HashMap();
	}

	private SdkCacheManager(q1 iSdkCache) {
		this.source = iSdkCache;
	}

	public static SdkCacheManager getInstance(q1 iSdkCache) {
		if (iSdkCache == null || TextUtils.isEmpty(iSdkCache.a())) {
			return null;
		}
		// The first source registered under a key stays. A later source with the same a() gets
		// back the instance that holds the earlier one.
		if (CacheHolder.instances.get(iSdkCache.a()) == null) {
			CacheHolder.instances.put(iSdkCache.a(), new SdkCacheManager(
					iSdkCache));
		}
		return (SdkCacheManager) CacheHolder.instances.get(iSdkCache.a());
	}

	private q1 source;

	public final String getContent(Context context, String sdkVerion,
			String cpuType, String key) {
		if (context == null || source == null
				|| TextUtils.isEmpty(source.a())) {
			return null;
		}

		String value = readCacheValue(context, source.a(), key);
		List<CacheEntry> list = CacheEntry.parseList(value);

		// There are three outcomes: null when the context or source is unusable, an empty string
		// when nothing parsable is stored, and null when entries exist but none match.
		if (list.size() == 0) {
			return "";
		}

		for (int i = 0; i < list.size(); i++) {
			CacheEntry entry = list.get(i);
			if (entry.matchesKey(sdkVerion, cpuType)) {
				return entry.content;
			}
		}

		return null;
	}

	private static String readCacheValue(Context context, String key,
			String cacheName) {
		String file = StreamCipher
				+ o1.d(key);
		String keyName = "ik" + cacheName;
		return loadDecodedValue(context, file, keyName);
	}

	private final static String StreamCipher = "C7ADB20F22F238708BA5EE26D0401DB9";

	private static String loadDecodedValue(Context context, String prefName,
			String key) {
		if (context == null || TextUtils.isEmpty(key)) {
			return "";
		}

		SharedPreferences sp = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		// A missing key reads as an empty string, which still runs through r1.z,
		// CacheCipher.decrypt and r1.g. saveEncodedValue applies the mirror chain on write.
		return r1.g(CacheCipher.decrypt(r1.z(value)));
	}

	/**
	 * 写缓存
	 */
	public final void putContent(Context context, String sdkVersion,
			String cpuType, String key, String content) {
		if (context == null || source == null
				|| TextUtils.isEmpty(source.a())) {
			return;
		}

		String value = readCacheValue(context, source.a(), key);
		List<CacheEntry> list = CacheEntry.parseList(value);

		for (int i = 0; i < list.size(); i++) {
			CacheEntry entry = list.get(i);
			// Only the first match is updated. Since toJsonArray skips entries with empty content,
			// putting an empty string drops that entry from what is stored.
			if (entry.matchesKey(sdkVersion, cpuType)) {
				entry.content = content;
				value = CacheEntry.toJsonArray(list).toString();
				writeCacheValue(context, source.a(), key, value);
				return;
			}
		}

		// The new entry keeps its arguments as given. An empty version or CPU type is stored empty
		// and is then matched only by lookups that also leave that argument empty.
		list.add(new CacheEntry(sdkVersion, cpuType, content));
		value = CacheEntry.toJsonArray(list).toString();

		writeCacheValue(context, source.a(), key, value);

	}

	private static void writeCacheValue(Context context, String key,
			String cacheName, String cacheValue) {

		if (cacheValue == null || TextUtils.isEmpty(key)) {
			return;
		}

		saveEncodedValue(
				context,
				StreamCipher
						+ o1.d(key),
				"ik" + cacheName, cacheValue);
	}

	private static void saveEncodedValue(Context context, String prefName,
			String cacheName, String cacheValue) {
		if (context == null || TextUtils.isEmpty(cacheName)
				|| TextUtils.isEmpty(prefName)) {
			return;
		}
		if (TextUtils.isEmpty(cacheValue)) {
			return;
		}

		String value = r1.F(CacheCipher.encrypt(r1
				.p(cacheValue)));
		SharedPreferences.Editor editor = context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE).edit();
		editor.putString(cacheName, value);
		// commit writes before returning, and its success flag is ignored.
		editor.commit();
	}

	private static final class CacheEntry {

		private String sdkVersion;
		private String cpuType;
		private String content;

		public CacheEntry(String sdkVersion, String cpuType, String content) {
			this.sdkVersion = sdkVersion;
			this.cpuType = cpuType;
			this.content = content;
		}

		private static CacheEntry fromJson(JSONObject obj) {
			try {
				// optString gives an empty string for a missing field.
				String sdkVersion = obj.optString("sdkVersion");
				String cpuType = obj.optString("cpuType");
				String content = obj.optString("content");

				CacheEntry entry = new CacheEntry(sdkVersion, cpuType, content);

				return entry;
			} catch (Throwable e) {
				return null; // 异常直接返回null
			}
		}

		public static List<CacheEntry> parseList(String value) {

			// Empty input or any parse failure gives an empty list. Unreadable stored data thus
			// counts as no entries, and the next putContent overwrites it with the new entry
			// alone.
			if (TextUtils.isEmpty(value)) {
				return new ArrayList<CacheEntry>();
			}

			List<CacheEntry> list = new ArrayList<CacheEntry>();

			try {
				JSONArray array = new JSONArray(value);

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					CacheEntry entry = fromJson(json);
					list.add(entry);
				}
				return list;
			} catch (Throwable e) {
				return new ArrayList<CacheEntry>();
			}
		}

		public static JSONArray toJsonArray(List<CacheEntry> list) {
			if (list == null) {
				return new JSONArray();
			}

			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				CacheEntry entry = list.get(i);
				if (entry == null || TextUtils.isEmpty(entry.content)) {
					continue;
				}
				JSONObject json = entry.toJson();
				array.put(json);
			}
			return array;
		}

		private JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("sdkVersion", sdkVersion);
				json.put("cpuType", cpuType);
				json.put("content", content);
			} catch (Throwable e) {
				return new JSONObject();
			}
			return json;
		}

		public final boolean matchesKey(String sdkVerion, String cpuType) {
			// An empty argument acts as a wildcard by taking the entry's own value. Example:
			// matchesKey("", "arm64") matches any version with CPU type arm64. With both arguments
			// empty every entry matches, so getContent returns the first one.
			String sVersion = TextUtils.isEmpty(sdkVerion) ? this.sdkVersion
					: sdkVerion;
			String cType = TextUtils.isEmpty(cpuType) ? this.cpuType : cpuType;

			return this.sdkVersion.equals(sVersion)
					&& this.cpuType.equals(cType);
		}
	}
}
