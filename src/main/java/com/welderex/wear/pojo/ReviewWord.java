package com.welderex.wear.pojo;

/**
 * A word of a study report with its score in each exercise (-1 = not done).
 */
public class ReviewWord {
    private final String word;
    private int written = -1;
    private int listen = -1;
    private int translate = -1;
    private int usages = -1;
    private int spoken = -1;
    private int reading = -1;

    public ReviewWord(String word) {
        this.word = word;
    }

    public String getWord() { return word; }
    public int getWritten() { return written; }
    public void setWritten(int written) { this.written = written; }
    public int getListen() { return listen; }
    public void setListen(int listen) { this.listen = listen; }
    public int getTranslate() { return translate; }
    public void setTranslate(int translate) { this.translate = translate; }
    public int getUsages() { return usages; }
    public void setUsages(int usages) { this.usages = usages; }
    public int getSpoken() { return spoken; }
    public void setSpoken(int spoken) { this.spoken = spoken; }
    public int getReading() { return reading; }
    public void setReading(int reading) { this.reading = reading; }
}
