/*
 * Relays category detector events into AlertCategoryManager. Text changes are stored only, while
 * count changes are stored and then passed on at once to alertImmediately2.
 */
package com.mediatek.leprofiles.anp;

    /**
     * Category detector listener.
     */
 class CategoryDetectorListener implements CategoryListener {
    final AlertCategoryManager manager;

        CategoryDetectorListener(AlertCategoryManager manager) {
            this.manager = manager;
        }

        @Override
        public void onTextChanged(byte category, String text) {
            manager.updateText(category, text);
        }

        @Override
        public void onChanged(byte category, int count) {
            new StringBuilder("mDetectorListener.onChanged(), ").append(category)
                    .append(", ").append(count);
            manager.updateAlertCount(category, count);
            manager.alertImmediately2(category, count);
        }
    }
