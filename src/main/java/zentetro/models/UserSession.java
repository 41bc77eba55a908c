package zentetro.models;

/**
 * Session identifiers for a signed-in user, all kept as strings.
 */
public class UserSession {

    public String UserID;
    public String CompanyID;
    public String SessionID;
    public String TokenID;
    public String TokenType;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getSessionID() {  return SessionID;  }

    /**
     * The parameter is named TokenID, but this setter writes SessionID and leaves TokenID
     * unchanged.
     */
    public void setSessionID(String TokenID){ this.SessionID = TokenID; }

    public String getTokenID() { return TokenID; }

    public void setTokenID(String TokenID){ this.TokenID = TokenID; }

    public String getTokenType() {
        return TokenType;
    }

    public void setTokenType(String TokenType) {
        this.TokenType = TokenType;
    }
}
