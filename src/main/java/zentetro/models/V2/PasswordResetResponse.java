package zentetro.models.V2;

/**
 * Answer of Account/PasswordRecover: whether the recovery started, and the server's message.
 */
public class PasswordResetResponse {
    private boolean Success = false;
    private String Message = "";

    public boolean getSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }
}
