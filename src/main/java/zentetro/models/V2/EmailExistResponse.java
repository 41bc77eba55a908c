/*
 * Carries an email address and whether it is stored, defaulting to empty and false until a setter
 * replaces them.
 */
package zentetro.models.V2;

public class EmailExistResponse {
    private String Email = "";
    private Boolean IsStoredInDB = false;

    public Boolean getStoredInDB() {
        return IsStoredInDB;
    }

    public void setStoredInDB(Boolean storedInDB) {
        IsStoredInDB = storedInDB;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
