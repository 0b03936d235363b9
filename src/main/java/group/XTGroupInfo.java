package group;

/** Facts about chat groups told by their ids. */
public final class XTGroupInfo {
    /** The end of a public (open to all the company) group's id. */
    public static final String PUBLIC_GROUP_SUFFIX = "_public";

    private XTGroupInfo() {
    }
}
