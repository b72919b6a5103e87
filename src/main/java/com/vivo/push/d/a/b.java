/*
 * Holds a name, an integer mode and a list of com.vivo.push.d.b entries, and writes them to a
 * request serializer in the order name, mode, list. The protected constructor reads them back in
 * that same order and uses the entries' parser for the list.
 */
package com.vivo.push.d.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class b implements com.vivo.push.restructure.request.a.a.b {

	/**
	 * 解析器
	 */
	public static final com.vivo.push.restructure.request.a.a.b.a_2<b> a = new c();

	private String b_4;
	private List<com.vivo.push.d.b> c = new ArrayList<>();
	private int d;

	/**
	 * 构造
	 */
	public b(String name, List<com.vivo.push.d.b> tags, int mode) {
		this.b_4 = name;
		this.d = mode;
		this.c = tags;
	}

	@Override
	public final void a(com.vivo.push.restructure.request.a.a.a_2 serializer) {
        // The write order must stay in step with the protected constructor: string, int, then
        // list.
        serializer.a(this.b_4);
        serializer.a(this.d);
        serializer.a(this.c);
    }

	/**
	 * 返回各项中非空的值
	 */
	public final List<String> a() {
		ArrayList<String> result = new ArrayList<>();
		// Entries whose b() is null or empty are skipped, so the result can be shorter than the
		// list; an empty list gives an empty result.
		for (com.vivo.push.d.b info : this.c) {
            String name = info.b();
			if (!TextUtils.isEmpty(name)) {
				result.add(name);
			}
		}
		return result;
	}

	protected b(com.vivo.push.restructure.request.a.a.a_2 serializer) throws JSONException {
        this.b_4 = serializer.c();
        this.d = serializer.a();
        serializer.a(com.vivo.push.d.b.a, this.c);
    }
}
