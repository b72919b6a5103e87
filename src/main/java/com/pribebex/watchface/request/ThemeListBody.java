package com.pribebex.watchface.request;

/**
 * Body of getWatchList: the user, a category (its id as text) and a page from 1; isPay "1" asks
 * for the user's paid themes.
 */
public class ThemeListBody {
    public String userId;
    public String categoryId;
    public int pageNum;
    public String isPay;
}
