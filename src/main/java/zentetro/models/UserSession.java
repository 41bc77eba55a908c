/*
 * Holds a session's user, company, session and token identifiers plus a token type, all as public
 * string fields. Each field has a getter and setter that pass the value through unchanged. Every
 * field starts null, and nothing here keeps the values consistent with one another.
 */
package zentetro.models;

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

    public void setSessionID(String SessionID){ this.SessionID = SessionID; }

    public String getTokenID() { return TokenID; }

    public void setTokenID(String TokenID){ this.TokenID = TokenID; }

    public String getTokenType() {
        return TokenType;
    }

    public void setTokenType(String TokenType) {
        this.TokenType = TokenType;
    }
}
