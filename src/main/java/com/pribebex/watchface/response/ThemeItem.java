package com.pribebex.watchface.response;

/**
 * One theme (dial) of the catalogue, and a row of the local history table. price is text in yuan
 * ("0" or empty: free); isPay above 0: the user has paid for it; zipUrl is what the watch installs.
 */
public class ThemeItem {
    public String themeId;
    public String name;
    public String thumbnail;
    public String authorName;
    public String authorId;
    public String userName;
    public String categoryId;
    public String price;
    public String zipUrl;
    public int isPay;
}
