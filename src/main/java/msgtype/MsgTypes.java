package msgtype;

/** The message types. */
public final class MsgTypes {
    private MsgTypes() {
    }

    /** True for the types that show their own view rather than plain text: voice, image, shared app, file, merged, solitaire, card. */
    public static boolean isSpecialType(int msgType) {
        switch (msgType) {
            case 3: case 4: case 7: case 8: case 16: case 19: case 20:
                return true;
            default:
                return false;
        }
    }
}
