package zentetro.models.V2;

/**
 * A contact entry of the school: a location, phone, email or website.
 */
public class SchoolContactInfoResponse {
    private String Name = "";
    private String Value = "";

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
