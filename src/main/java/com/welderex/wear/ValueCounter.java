/*
 * Abstract tally of five int counters that start at zero and change only through the add methods;
 * getTotal sums all five, and int overflow wraps silently.
 */
package com.welderex.wear;

/**
 * 数量统计
 */
public abstract class ValueCounter {
    int countA, countB, countC, countD, countE;

    public ValueCounter() {
        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;
        countE = 0;
    }

    public void addA(int a) {
        countA += a;
    }

    public void addB(int b) {
        countB += b;
    }

    public void addC(int c) {
        countC += c;
    }

    public void addD(int d) {
        countD += d;
    }

    public void addE(int e) {
        countE += e;
    }

    /**
     * Example: counts 1, 2, 3, 0 and 4 give 10.
     */
    public int getTotal() {
        return countA + countB + countC + countD + countE;
    }
    
    public int getA(){
        return countA;
    }

    public int getB(){
        return countB;
    }

    public int getC(){
        return countC;
    }

    public int getD(){
        return countD;
    }

    public int getE(){
        return countE;
    }

}
