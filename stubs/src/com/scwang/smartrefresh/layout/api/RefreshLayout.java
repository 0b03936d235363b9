// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the refresh layout a header is told about.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
