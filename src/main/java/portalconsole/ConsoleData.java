package portalconsole;

/** One line of the portal's console log. */
public class ConsoleData {
    public final String content;

    public ConsoleData(String content) {
        this.content = content;
    }
}
