/*
 * Declares the page and video callback interfaces for a content page, where each event carries an
 * Item. The setters here have empty bodies and discard their listeners, and getFragment returns
 * null, so registered listeners are not called from this code.
 */
package com.tencent.ep.shanhuadapt.content;

import androidx.fragment.app.Fragment;

public class KsContentPageAdapt {

    /**
     * Returns null, so callers have to check the result before adding it to a layout.
     */
    public Fragment getFragment() {
        return null;
    }

    public void setPageListener(PageListener pageListener) { }

    public void setVideoListener(VideoListener videoListener) {}

    public static interface PageListener{
        public void onPageEnter(Item item);

        /**
         * 视频页 item 变为不可见时被调用
         */
        public void onPageLeave(Item item);

        public void onPagePause(Item item);

        public void onPageResume(Item item);
    }

    public static interface VideoListener {
        void onVideoPlayStart(Item item);

        void onVideoPlayPaused(Item item);

        void onVideoPlayResume(Item item);

        void onVideoPlayCompleted(Item item);

        // 合适释放播放器，处理播放错误
        void onVideoPlayError(Item item, int i, int i1);
    }
}
