/*
 * Holds a report record in which every field starts with a preset value. A new instance therefore
 * has no null fields until a setter or direct assignment writes one. The four id-style fields
 * start with the same fixed string, the text fields start empty, and the two ints start at 2 and
 * 0. Setters take lowercase parameters and copy them into the capitalized fields without any
 * validation.
 */
package zentetro.models;

public class ReportResponse {

    public String TokenID = "00000000-0000-0000-0000-000000000000";
    public String ID = "00000000-0000-0000-0000-000000000000";
    public String Code = "";
    public String UserID = "00000000-0000-0000-0000-000000000000";
    /**
     * The int fields hold whatever number is assigned, because no setter restricts their range.
     */
    public int SourceDevice = 2;
    public String LocationAddress = "";
    /**
     * Coordinates are stored as text, so neither their numeric format nor their range is checked
     * here.
     */
    public String Latitude = "";
    public String Longitude = "";
    public String Geocoding = "";
    public String Comments = "";
    /**
     * The image is kept as a string like every other text field. This class does no encoding or
     * size check on it.
     */
    public String Image = "";
    public String DepartmentID = "00000000-0000-0000-0000-000000000000";
    public int StatusID = 0;
    /**
     * The creation time is a plain string with an empty default, and no date format is enforced.
     */
    public String CreatedOn = "";

    public String getTokenID() {
        return TokenID;
    }

    public void setTokenID(String tokenID) {
        this.TokenID = tokenID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public int getSourceDevice() {
        return SourceDevice;
    }

    public void setSourceDevice(int sourceDevice) {
        this.SourceDevice = sourceDevice;
    }

    public String getLocationAddress() {
        return LocationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.LocationAddress = locationAddress;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getGeocoding() {
        return Geocoding;
    }

    public void setGeocoding(String geocoding) {
        this.Geocoding = geocoding;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        this.Comments = comments;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.DepartmentID = departmentID;
    }

    public int getStatusID() {
        return StatusID;
    }

    public void setStatusID(int statusID) {
        this.StatusID = statusID;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }
}
