package com.pribebex.watchface.response;

/**
 * One category of the catalogue (getCategoryList).
 */
public class Category {
    public int categoryId;
    public String name;
}
