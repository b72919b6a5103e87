/*
 * Records ad events in the inherited AdDisplayState fields. Each event raises mState to its own
 * level with Math.max, from 2 for init up to 10 for death. Displays and clicks also grow a weight
 * when mWeightEnabled is set. They count the remaining display or click allowance down, never
 * below zero, and a display also stamps mLastDisplayTime.
 */
package com.welderex.wear;

/**
 * Tracks an ad's lifecycle; the state only moves forward to higher levels.
 */
public class AdLifeCycleTracker extends AdDisplayState {
  @Override
  public void onDisplay(int maxWeight) {
    mState = Math.max(mState, 3);
    if (mWeightEnabled) {
      // A zero weight restarts at maxWeight, or at 1 if maxWeight is also 0; e.g. maxWeight 5
      // gives 5, and the next display gives 6.
      if (mWeight == 0) {
        mWeight = maxWeight;
        if (maxWeight == 0) {
          mWeight++;
        }
      } else {
        mWeight++;
      }
    }

    if (mRemainDisplayCount > 0) {
      mRemainDisplayCount--;
    }

    AdLogger.e("AdLifeCycle onDisplay:mWeight=" + mWeight + "|maxweight=" + maxWeight + "|mRemainDisplayCount=" + mRemainDisplayCount);

    mLastDisplayTime = System.currentTimeMillis();
  }

  @Override
  public void onDie() {
    mState = Math.max(mState, 10);
  }

  @Override
  public void onClick() {
    mState = Math.max(mState, 4);
    if (mWeightEnabled) {
      // A click adds 2 to the weight, while each later display adds 1.
      mWeight = mWeight+2;
    }
    if (mRemainClickCount > 0) {
      mRemainClickCount--;
    }
    AdLogger.e("AdLifeCycle onClick:mWeight=" + mWeight + "|mRemainClickCount=" + mRemainClickCount);
  }

  @Override
  public void onFavorite() {
    mState = Math.max(mState, 6);
  }

  @Override
  public void onExpose() {
    mState = Math.max(mState, 9);
    release();
  }

  @Override
  public void onInit() {
    mState = Math.max(mState, 2);
  }

  @Override
  public void onLoad() {
    mState = Math.max(mState, 5);
  }
}
