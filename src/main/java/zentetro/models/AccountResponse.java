/*
 * Holds one account's identity, contact details, status flags, user type, company and token as
 * public fields. Each field is paired with a getter and setter that read or write it directly,
 * with no checks or conversion. Strings stay null and booleans stay false until something assigns
 * them.
 */
package zentetro.models;

public class AccountResponse {
    /**
     * The fields are public, so code can bypass the accessors. The getters simply return whatever
     * was last assigned by either route.
     */
    public String ID;
    public String FirstName;
    public String LastName;
    public String Surname;
    public String LoginID;
    public String Email;
    /**
     * Both flags are primitive booleans, so an instance that was never filled in reads false
     * rather than null.
     */
    public boolean IsActive;
    public boolean IsTmpPwd;
    public String TokenID;
    public String UserType;
    public String CompanyID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getSurname() {
        return Surname;
    }

    public void setSurname(String Surname) {
        this.Surname = Surname;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String LoginID) {
        this.LoginID = LoginID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public boolean getIsTmpPwd() {
        return IsTmpPwd;
    }

    public void setIsTmpPwd(boolean IsTmpPwd) {
        this.IsTmpPwd = IsTmpPwd;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getTokenID() { return TokenID; }

    public void setTokenID(String TokenID) {
        this.TokenID = TokenID;
    }
}
