/*
 * Concrete subclass of RadarViewPortHandler that adds no fields or methods.
 */
package com.welderex.wear;

public class RetryingTask extends RadarViewPortHandler {
}
