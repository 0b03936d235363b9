package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/** A module of operations that plugs into the JS bridge (see JsBridgeRegistry). */
public interface IJsBridgeModule {
    void applyOptions(Context context);

    void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> registry);

    void registerBaseOperation(Map<String, Class<? extends BaseOperation>> registry);
}
