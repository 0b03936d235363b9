package account;

/** Public accounts (the chats of a service, not a person). */
public final class PublicAccountUtil {
    private PublicAccountUtil() {
    }

    /** A public account's id starts with "XT-" (as the support chat XT-10086 and the file helper). */
    public static boolean isPublicAccount(String id) {
        return id != null && id.startsWith("XT-");
    }
}
