/*
 * Lazily creates one LiveManagerImpl on the first request and returns that same instance
 * afterwards.
 */
package com.bravolin.hclibrary;

public class LiveManagerProvider {
    private static LiveManager instance;

    public static LiveManager getInstance() {
        if (instance == null) {
            instance = new LiveManagerImpl();
        }
        return instance;
    }
}
