/*
 * Holds the three values a password change sends: the session token, the current password and the
 * new one, each set through its setter. There are no getters.
 */
package zentetro.models.V2;

/**
 * Request body of Account/PasswordChange.
 */
public class PasswordChange {
    private String Token = "";
    private String OldPassword = "";
    private String NewPassword = "";

    public void setToken(String token) {
        Token = token;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
