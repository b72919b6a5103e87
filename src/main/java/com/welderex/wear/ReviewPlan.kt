package com.welderex.wear

/**
 * A user's review plan for one book (words a day, order, unit, dictation): the class the tree
 * holds as BookDetail, under the name the screens and the database give it.
 */
typealias ReviewPlan = BookDetail
