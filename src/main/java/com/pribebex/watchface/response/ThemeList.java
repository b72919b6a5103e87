package com.pribebex.watchface.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of themes; an empty list when the reply names none.
 */
public class ThemeList {
    public List<ThemeItem> themeList = new ArrayList<>();
}
