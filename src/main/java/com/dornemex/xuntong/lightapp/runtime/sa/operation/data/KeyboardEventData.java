package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/** What the page is told when the soft keyboard shows or hides. */
public class KeyboardEventData {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
