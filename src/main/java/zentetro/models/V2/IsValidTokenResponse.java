package zentetro.models.V2;

/**
 * Answer of UserTokens: whether the stored session token is still valid.
 */
public class IsValidTokenResponse {
    private boolean Valid = false;

    public boolean getValid() {
        return Valid;
    }
}
