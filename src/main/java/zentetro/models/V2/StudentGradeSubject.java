package zentetro.models.V2;

/**
 * A subject and its grade in one period.
 */
public class StudentGradeSubject {
    private String Name = "";
    private String Grade = "";

    public String getName() {
        return Name;
    }

    public String getGrade() {
        return Grade;
    }
}
