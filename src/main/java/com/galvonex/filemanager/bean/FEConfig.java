package com.galvonex.filemanager.bean;

/** What the file explorer lets the user pick: one file or several (at most maxSelectCount), and how a file opens (OpenMode). */
public class FEConfig {
    public boolean selectOne;
    public int maxSelectCount;
    public int openPriorMode;
}
