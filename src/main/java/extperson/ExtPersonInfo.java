package extperson;

/** What is shown beside an external person: their company. */
public class ExtPersonInfo {
    public String companyName;
}
