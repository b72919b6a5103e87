/*
 * Callback for step and distance updates, with an abstract base that keeps running totals and
 * targets and reports changes through onStepChanged and onDistanceChanged. Added amounts
 * accumulate, while set calls replace a total and report only when the value differs. The target
 * setters just store a value, which becomes the second argument of the next report of the matching
 * kind.
 */
package com.welderex.wear;

public interface DurationListener {
    void onStepAdded(final long d);
    void onStepTargetSet(final long st);
    void onDistanceSet(final long diss);
    void onDistanceTargetSet(final long dist);
    void onDistanceAdded(final long dis);
    void onStepTargetChanged(final long l2);

    abstract class AbstractDurationListener implements DurationListener {

        private long distanceTarget;
        private long stepTarget;
        private long stepTotal;
        private long distanceTotal;

        /**
         * Targets start at -1 and totals at 0, so a report made before any target setter runs
         * carries -1 as its second argument.
         */
        public AbstractDurationListener() {
            stepTarget = -1L;
            distanceTarget = -1L;
            distanceTotal = 0L;
            stepTotal = 0L;
        }

        @Override
        public final void onStepAdded(final long d) {
            // stepTotal grows before the report, so it keeps the addition even if onStepChanged
            // throws; non-Error throwables are dropped and Errors rethrown. Example: total 100,
            // add 20, report (120, distanceTarget).
            try {
                stepTotal = stepTotal + d;
                onStepChanged(stepTotal, distanceTarget);
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
            }
        }

        @Override
        public final void onStepTargetSet(final long st) {
            // An equal value skips the report, so setting 0 before any addition reports nothing.
            if (st == stepTotal) {
                return;
            }
            stepTotal = st;
            onStepChanged(stepTotal, distanceTarget);
        }

        @Override
        public final void onDistanceSet(final long diss) {
            if (diss == distanceTotal) {
                return;
            }
            distanceTotal = diss;
            onDistanceChanged(distanceTotal, stepTarget);
        }

        @Override
        public final void onDistanceTargetSet(final long dist) {
            stepTarget = dist;
        }

        @Override
        public final void onDistanceAdded(final long dis) {
            // Same handling as onStepAdded: distanceTotal grows first, then a non-Error throwable
            // from onDistanceChanged is dropped.
            try {
                distanceTotal = distanceTotal + dis;
                onDistanceChanged(distanceTotal, stepTarget);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
            }
        }

        @Override
        public final void onStepTargetChanged(final long l2) {
            distanceTarget = l2;
        }

        public abstract void onStepChanged(long l, long l2);

        public abstract void onDistanceChanged(long l, long l2);
    }
}
