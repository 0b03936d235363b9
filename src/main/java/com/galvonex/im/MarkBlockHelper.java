package com.galvonex.im;

import java.util.List;

/** Reads the mark blocks of the chat input. */
public final class MarkBlockHelper {
    private MarkBlockHelper() {
    }

    /** The scheduled-send time (ms) held by the appoint-time prefix block; 0 when there is none. */
    public static long getAppointTime(List<MarkBlock> blocks) {
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (MarkBlock.TYPE_ANDROID_LOCAL_APPOINT_TIME_PREFIX.equals(block.getType())) {
                    return Long.parseLong(block.getData());
                }
            }
        }
        return 0L;
    }
}
