/*
 * Pairs an email string with the IsStoredInDB flag, exposed both as public fields and through
 * plain getters and setters. The flag starts false.
 */
package zentetro.models;

public class EmailExistResponse {
    public String Email;
    public boolean IsStoredInDB;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public boolean getIsStoredInDB() {
        return IsStoredInDB;
    }

    public void setIsStoredInDB(boolean IsStoredInDB) {
        this.IsStoredInDB = IsStoredInDB;
    }
}
