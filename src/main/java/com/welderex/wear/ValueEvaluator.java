/*
 * Interpolation contract producing a T between a start and an end value for a given fraction.
 */
package com.welderex.wear;

public interface ValueEvaluator<T> {
    T evaluate(float fraction, T startValue, T endValue);
}
