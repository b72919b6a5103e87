package com.welderex.wear;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FAQ of the help screen while it is open: per category title, its questions. The help screen
 * fills it and clears it when it closes; each category page reads its list.
 */
public class FaqRepository {

    public static final Map<String, List<FaqItem>> faqMap = new HashMap<>();

    /** One question (content) and its answer text (details, empty when the answer is asked for online). */
    public static class FaqItem {
        public final String content;
        public final String details;

        public FaqItem(String content, String details) {
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
