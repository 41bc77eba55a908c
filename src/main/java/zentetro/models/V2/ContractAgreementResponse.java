package zentetro.models.V2;

/**
 * The confidentiality agreement: its id and its text.
 */
public class ContractAgreementResponse {
    private String Id = "";
    private String Message = "";

    public String getId() {
        return Id;
    }

    public String getMessage() {
        return Message;
    }
}
