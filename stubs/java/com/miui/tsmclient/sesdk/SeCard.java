/** Stand-in for the Xiaomi TSM client SDK's SeCard (not served by any registry): a card on the watch's secure element (none exists here). */
package com.miui.tsmclient.sesdk;

public class SeCard {
    private final String id;
    private final String aid;
    private final String name;

    public SeCard(String id, String aid, String name) {
        this.id = id;
        this.aid = aid;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    /** Reads the card's current content from the secure element: there is none here to read. */
    public void updateContent() {
    }
}
