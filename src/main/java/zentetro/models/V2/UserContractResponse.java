package zentetro.models.V2;

/**
 * Acceptance of the confidentiality agreement: sent by AgreementActivity and answered by
 * ContractAgreement/IsValid.
 */
public class UserContractResponse {
    private boolean Acceptance = false;
    private String Token = "";
    private String ContractID = "";

    public boolean getAcceptance() {
        return Acceptance;
    }

    public void setAcceptance(boolean acceptance) {
        Acceptance = acceptance;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }
}
