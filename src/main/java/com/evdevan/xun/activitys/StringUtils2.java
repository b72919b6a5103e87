/*
 * Treats null, empty and whitespace-only strings (as trim strips them) as blank.
 */
package com.evdevan.xun.activitys;

abstract class StringUtils2 {
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
