/*
 * Supplies the simple class name of LogDatabaseHelper through delegation.
 */
package com.welderex.wear

internal object SimpleNameSupplier : Function0<String> by { LogDatabaseHelper::class.java.simpleName }
