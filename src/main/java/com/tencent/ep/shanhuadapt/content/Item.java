/*
 * Describes one item of a content page by id, position and material type. KsContentPageAdapt's
 * page and video listeners receive it.
 */
package com.tencent.ep.shanhuadapt.content;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Item {
	public String id;
	public int materialType;    // 1 表示官方内容， 2 表示己方广告， 3表示三方广告
	public int position;

	/**
	 * SOURCE retention means this IntDef only lets lint check int values against the four
	 * constants, and nothing of it is kept at runtime.
	 */
	@IntDef({MaterialType.UNKNOWN, MaterialType.CONTENT, MaterialType.AD, MaterialType.THIRD_AD})
	@Retention(RetentionPolicy.SOURCE)
	public @interface MaterialType {
		int UNKNOWN = 0;   // 未知
		int CONTENT = 1;   // 内容
		int AD = 2;   // 己方广告
		int THIRD_AD = 3;   // 三方广告
	}
}
