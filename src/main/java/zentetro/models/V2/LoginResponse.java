package zentetro.models.V2;

/**
 * Answer of Account/SignIn. Both fields stay empty when the credentials are refused.
 */
public class LoginResponse {
    private String UserID = "";
    private String Token = "";

    public String getUserID() {
        return UserID;
    }

    public String getToken() {
        return Token;
    }
}
