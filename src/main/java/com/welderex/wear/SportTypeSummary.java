package com.welderex.wear;

/**
 * How many records of each sport type the report period holds (run, walk, ride, rope skipping, sit-ups).
 */
public class SportTypeSummary {

    private final int runCount;
    private final int walkCount;
    private final int rideCount;
    private final int ropeCount;
    private final int sitUpCount;

    public SportTypeSummary(int runCount, int walkCount, int rideCount, int ropeCount, int sitUpCount) {
        this.runCount = runCount;
        this.walkCount = walkCount;
        this.rideCount = rideCount;
        this.ropeCount = ropeCount;
        this.sitUpCount = sitUpCount;
    }

    public int getRunCount() {
        return runCount;
    }

    public int getWalkCount() {
        return walkCount;
    }

    public int getRideCount() {
        return rideCount;
    }

    public int getRopeCount() {
        return ropeCount;
    }

    public int getSitUpCount() {
        return sitUpCount;
    }

    public int getTotalCount() {
        return runCount + walkCount + rideCount + ropeCount + sitUpCount;
    }
}
