/*
 * Refreshes the third wheel of PagerController's linked picker when the second wheel selects a
 * position. It shows the list thirdItems[first][second] and keeps the old third selection when it
 * still fits.
 */
package com.welderex.wear;

    final class PageSelectListener implements IntCallback2 {
        final PagerController pager;

        @Override
        public final void onValue(int position) {
            //第二个滚轮选中 position 后，刷新第三个滚轮的内容
            if (pager.thirdItems != null) {
                // The first-wheel index is capped at the last index of thirdItems; for example, a
                // size of 3 and an index of 5 give 2.
                int list_index = pager.firstWheel.getCurrentItem(); //获取第一个滚轮的选中索引
                if (list_index >= pager.thirdItems.size() - 1) {
                    list_index = pager.thirdItems.size() - 1;
                }

                // position is capped using secondItems but then indexes thirdItems, so the two are
                // expected to match in length at each level.
                if (position >= pager.secondItems.get(list_index).size() - 1) {
                    position = pager.secondItems.get(list_index).size() - 1;
                }
                int data_index = 0;  //第三个滚轮的选中索引
                //restoreItem 为 true 时索引为 0，否则不超过最大值
                if (!pager.restoreItem) {
                    if (pager.thirdWheel.getCurrentItem() >= pager.thirdItems.get(list_index).get(position).size() - 1) {
                        data_index = pager.thirdItems.get(list_index).get(position).size() - 1;
                    } else {
                        data_index = pager.thirdWheel.getCurrentItem();
                    }
                }

                // The index is computed against the new list, so the adapter is swapped before it
                // is set.
                pager.thirdWheel.setAdapter(new ListPage(pager.thirdItems.get(list_index).get(position))); //刷新内容数据
                pager.thirdWheel.setCurrentItem(data_index); //设置内容滚轮的位置


            }

        }

        PageSelectListener(PagerController pager) {
            this.pager = pager;
        }
    }
