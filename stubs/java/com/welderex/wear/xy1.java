package com.welderex.wear;

import java.util.List;

/**
 * Stand-in for the chart library's pie data (PieData) under its obfuscated name.
 */
public class xy1 extends qo {
    public xy1(Object... dataSets) {
        super(dataSets);
    }

    public xy1(List dataSets) {
        super(dataSets);
    }
}
