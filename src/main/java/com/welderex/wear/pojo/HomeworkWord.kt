/*
 * Holds a homework word with its id, a checked flag and a familiarity value.
 */
package com.welderex.wear.pojo

data class HomeworkWord(val uwid: String, val word: String) {
    var checked: Boolean = false
    var familiar: Int = 1
}
