package com.dornemex.eas.eclite.ui.utils;

public class StringUtils2 {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
