// Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the layout's kernel a header gets at set-up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
