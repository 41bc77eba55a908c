package zentetro.models.V2;

/**
 * Answer of Account/PasswordChange. The caller reads only the HTTP status, so no field is mapped.
 */
public class GeneralResponse {
}
