/*
 * Holds a descending Integer comparator and small value classes for weighted items. StatsSummary
 * and GroupStats copy a list of WeightedItem objects in their constructors and compute, once, the
 * smallest startValue, the largest endValue, and the truncated averages of weight and height.
 * Later changes to the items do not update these figures. GroupStats also keeps extras and a
 * selected index that callers set.
 */
package com.welderex.wear;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class SortHelper {
    // Orders integers from largest to smallest.
    public static Comparator comparator = new Comparator() {
        public int compare(final Integer lhs, final Integer rhs) {
            // rhs > lhs returns 1, so (3, 5) gives 1 and 5 sorts before 3.
            if (rhs > lhs)
                return 1;
            else if (lhs.equals(rhs))
                return 0;
            else
                return -1;
        }

        // Collections.sort on the raw Comparator calls this overload, which casts and delegates. A
        // non-Integer element throws ClassCastException, and a null one throws
        // NullPointerException on unboxing.
        @Override
        public int compare(Object lhs, Object rhs) {
            return compare((Integer) lhs, (Integer) rhs);
        }
    };

    /**
     * Plain holder. In the summary classes, weight and height feed the averages and startValue and
     * endValue feed the extremes, while name and tags are only stored. The constructor sets only
     * name and tags, so the four ints start at 0 until the setters run.
     */
    public static class WeightedItem {
        int weight;
        int height;
        String name;
        int startValue;
        int endValue;
        ArrayList tags;

        public WeightedItem(String name, ArrayList tags) {
            this.name = name;
            this.tags = new ArrayList();
            // Copies the given list, so later changes to the caller's list do not reach this item.
            // getTags returns the internal copy itself.
            this.tags.addAll(tags);

        }

        public int getWeight() {
            return weight;
        }

        public String getName() {
            return name;
        }

        public int getStartValue() {
            return startValue;
        }

        public int getEndValue() {
            return endValue;
        }

        public int getHeight() {
            return height;
        }

        public ArrayList getTags() {
            return tags;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setStartValue(int startValue) {
            this.startValue = startValue;
        }

        public void setEndValue(int endValue) {
            this.endValue = endValue;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static class IntPair {
        int first;
        int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }
    }


    /**
     * lowBound and highBound are stored as given, and computeStats never reads them.
     */
    public static class StatsSummary {
        ArrayList items;
        int lowBound;
        int highBound;
        int minFirst;
        int maxSecond;
        int avgFirst;
        int avgSecond;

        public StatsSummary(int lowBound, int highBound, ArrayList items) {
            this.lowBound = lowBound;
            this.highBound = highBound;
            this.items = new ArrayList();
            this.items.addAll(items);
            // Runs once after the copy, so items added later through getItems() leave the stored
            // figures unchanged.
            computeStats();
        }


        /**
         * Requires at least one item: an empty list throws at first.get(-1) before the division is
         * reached.
         */
        private void computeStats() {
            ArrayList first = new ArrayList();
            ArrayList second = new ArrayList();

            int totalFirst = 0;
            int totalSecond = 0;

            for (Object obj:items){
                WeightedItem item = (WeightedItem)obj;
                // Collects startValue and endValue for the extremes, but sums weight and height
                // for the averages.
                first.add(item.startValue);
                second.add(item.endValue);
                totalFirst += item.weight;
                totalSecond+= item.height;
            }
            //计算最大值 最小值
            Collections.sort(first, SortHelper.comparator);
            Collections.sort(second,SortHelper.comparator);
            // Both lists are sorted largest first, so the last start is the smallest and the first
            // end is the largest. For example, starts [4, 9, 2] give minFirst 2.
            this.minFirst = (int)first.get(first.size()-1);
            this.maxSecond = (int)second.get(0);
            //计算平均数
            this.avgFirst = totalFirst / items.size();
            this.avgSecond = totalSecond / items.size();

        }

        public int getHighBound() {
            return highBound;
        }

        public int getAvgFirst() {
            return avgFirst;
        }

        public int getMinFirst() {
            return minFirst;
        }

        public int getMaxSecond() {
            return maxSecond;
        }

        public int getAvgSecond() {
            return avgSecond;
        }

        public ArrayList getItems() {
            return items;
        }

        public int getLowBound() {
            return lowBound;
        }
    }

    public static class GroupStats {
        ArrayList items;
        int minFirst;
        int maxSecond;
        int avgFirst;
        int avgSecond;
        int selectedIndex;
        /**
         * Starts empty and grows only through addExtras; the constructor never fills it.
         */
        ArrayList extras = new ArrayList();

        public GroupStats(ArrayList items) {
            this.items = new ArrayList();
            this.items.addAll(items);
            computeStats();
        }

        /**
         * Same steps as in StatsSummary, and it also needs a non-empty list. For example, ends [5,
         * 1, 8] with heights 2, 2 and 3 give maxSecond 8 and avgSecond 7 / 3 = 2.
         */
        private void computeStats() {
            ArrayList first = new ArrayList();
            ArrayList second = new ArrayList();

            int totalFirst = 0;
            int totalSecond = 0;

            for (Object obj:items) {
                WeightedItem item = (WeightedItem)obj;
                first.add(item.startValue);
                second.add(item.endValue);
                totalFirst += item.weight;
                totalSecond += item.height;
            }
            //计算最大值 最小值
            Collections.sort(first, SortHelper.comparator);
            Collections.sort(second,SortHelper.comparator);
            this.minFirst = (int)first.get(first.size()-1);
            this.maxSecond = (int)second.get(0);
            //计算平均数
            this.avgFirst = totalFirst / items.size();
            this.avgSecond = totalSecond / items.size();
        }

        public ArrayList getItems() {
            return items;
        }

        public int getAvgFirst() {
            return avgFirst;
        }

        public ArrayList getExtras() {
            return extras;
        }

        public int getMinFirst() {
            return minFirst;
        }

        public int getMaxSecond() {
            return maxSecond;
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        public int getAvgSecond() {
            return avgSecond;
        }

        public void addExtras(ArrayList extras) {
            this.extras.addAll(extras);
        }

        /**
         * Stored without any range check against items.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }
}
