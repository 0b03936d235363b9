package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.LinkedHashMap;
import java.util.Map;

/** The JS bridge's operations by name, as the registered modules give them. */
public final class JsBridgeRegistry {
    private static final JsBridgeRegistry INSTANCE = new JsBridgeRegistry();

    private final Map<String, Class<? extends BaseJsOperation>> jsMethods = new LinkedHashMap<>();
    private final Map<String, Class<? extends BaseOperation>> operations = new LinkedHashMap<>();

    private JsBridgeRegistry() {
        // The runtime's own operation: the page names what it uses and the events it wants.
        jsMethods.put("auth", com.dornemex.xuntong.lightapp.runtime.sa.operation.AuthOperation.class);
    }

    public static JsBridgeRegistry getInstance() {
        return INSTANCE;
    }

    /** Sets the module up and adds its operations; a name already taken is replaced. */
    public synchronized void register(Context context, IJsBridgeModule module) {
        module.applyOptions(context);
        module.registerBaseJsOperation(jsMethods);
        module.registerBaseOperation(operations);
    }

    public synchronized Map<String, Class<? extends BaseJsOperation>> getJsMethods() {
        return jsMethods;
    }

    public synchronized Map<String, Class<? extends BaseOperation>> getOperations() {
        return operations;
    }
}
