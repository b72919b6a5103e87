/*
 * Immutable holder of three ints that can be created only through the nested builder, because the
 * constructor is private. The builder's setters return the builder for chaining, and any value
 * left unset stays 0. Each build call makes a new IntTriple from the builder's current values, so
 * one builder can produce several triples, e.g. setFirst(1).build() gives (1, 0, 0).
 */
package com.welderex.wear;

public class IntTriple {
    private final int first;
    private final int second;
    private final int third;

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    private IntTriple(int first, int second,int third) {
        this.first=first;
        this.second=second;
        this.third=third;
    }

    public int getFirst() {
        return first;
    }



    public static class IntTripleBuilder {

        private int first;
        private int second;
        private int third;

        public IntTripleBuilder setSecond(int second) {
            this.second = second;
            return this;
        }

        public IntTriple build() {
            return new IntTriple(first, second, third);
        }

        public IntTripleBuilder setThird(int third) {
            this.third = third;
            return this;
        }

        public IntTripleBuilder setFirst(int first) {
            this.first = first;
            return this;
        }
    }
}
