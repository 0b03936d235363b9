// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): how a header moves while dragged.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header moves along with the content. */
    Translate
}
