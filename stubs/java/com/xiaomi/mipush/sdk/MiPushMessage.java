/** Stand-in for the Xiaomi push SDK's MiPushMessage (not served by any registry): one pushed message. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String title;
    private final String content;
    private final String topic;
    private final String alias;
    private final boolean notified;

    public MiPushMessage(String title, String content, String topic, String alias, boolean notified) {
        this.title = title;
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        this.notified = notified;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    /** Whether the message was shown as a notification. */
    public boolean f() {
        return notified;
    }

    @Override
    public String toString() {
        return "title={" + title + "}, content={" + content + "}, topic={" + topic + "}, alias={" + alias
                + "}, isNotified={" + notified + "}";
    }
}
