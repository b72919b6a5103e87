package com.welderex.wear;

import java.util.function.Function;

/**
 * A source of one value, as the dial market's streams use it: just gives the value, map and
 * flatMap make the next source from it.
 */
public class Observable<T> {

    private final T value;

    private Observable(T value) {
        this.value = value;
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(value);
    }

    public <R> Observable<R> map(Function<? super T, ? extends R> mapper) {
        return new Observable<>(mapper.apply(value));
    }

    public <R> Observable<R> flatMap(Function<? super T, Observable<R>> mapper) {
        return mapper.apply(value);
    }
}
