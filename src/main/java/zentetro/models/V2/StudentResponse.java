/*
 * Holds one student of the account, with the name split into three parts and an ID string.
 */
package zentetro.models.V2;

/**
 * One of the account's students.
 */
public class StudentResponse {
    private String ID = "";
    private String Name = "";
    private String LastName = "";
    private String Surname = "";

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getLastName() {
        return LastName;
    }

    public String getSurname() {
        return Surname;
    }
}
