package com.galvonex.utils;

/** The sign-up flow the user is in. */
public final class RegisterFlowUtils {
    private RegisterFlowUtils() {
    }

    /** The flow's type: 1 and 2 register, 3 and 4 reset a forgotten password; 0 none. */
    public static final class Flow {
        public static int type;

        private Flow() {
        }
    }
}
