package com.evdevan.xun.views

/** Two independent wheel columns of a TempPickerView (e.g. hours and minutes). */
data class IsolateData(val list: List<String>, val list1: List<String>)

/** A weight: whole units (list) and a second column (list1) that stays 0 when the last whole unit is picked. */
data class IsWeightData(val list: List<String>, val list1: List<String>)

/** One entry of a two-level choice: str in the first column, list its choices in the second. */
data class RelationData(val str: String, val list: List<String>)

/** The range (yyyy-MM-dd) of a DatePickerView and the date it starts on. */
data class DateData(val dateStart: String, val dateEnd: String, val datePosition: String)
