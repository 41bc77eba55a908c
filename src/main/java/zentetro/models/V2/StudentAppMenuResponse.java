package zentetro.models.V2;

/**
 * A section the student may use, such as HS-GRADES.
 */
public class StudentAppMenuResponse {
    private String MenuID = "";

    public String getMenuID() {
        return MenuID;
    }
}
