package com.welderex.wear;

import com.github.mikephil.newcharting.data.PieDataSet;

/**
 * Extends LineChartDataSet with further accessors: PieDataSet.ValuePosition getters plus boolean,
 * float, Integer and int getters.
 */
public interface IPieDataSet extends LineChartDataSet{

    public PieDataSet.ValuePosition C0();

    boolean D0();
    public PieDataSet.ValuePosition F();

    boolean H();
    public float J();


    public float Z();


    public float a0();

    boolean f();

    Integer j();

    float l0();

    float o();

    float r();



    int u0();
}
