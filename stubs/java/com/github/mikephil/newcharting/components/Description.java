package com.github.mikephil.newcharting.components;

/**
 * Stand-in for the chart library's chart description (MPAndroidChart's Description in this renamed copy): a text.
 */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
