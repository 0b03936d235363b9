package cardbind;

/** What the user entered in one input of an interactive card. */
public class CardState {
    public String value;
}
