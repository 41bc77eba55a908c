/*
 * Holds the values sent as the JSON body of the device registration call. Each field starts as an
 * empty string rather than null, so an unset value still goes out as text.
 */
package zentetro.models.V2;

public class DeviceRegistrationContent {
    /**
     * Gson, which the REST client uses, takes JSON keys from field names as written, so renaming
     * these fields changes the request body.
     */
    private String TokenID = "";
    private String GuardianID = "";
    private String DeviceToken = "";
    private String Endpoint = "";
    private String DeviceOS = "";

    public String getTokenID() {
        return TokenID;
    }

    public void setTokenID(String tokenID) {
        TokenID = tokenID;
    }

    public String getGuardianID() {
        return GuardianID;
    }

    public void setGuardianID(String guardianID) {
        GuardianID = guardianID;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public String getDeviceOS() {
        return DeviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        DeviceOS = deviceOS;
    }



}
