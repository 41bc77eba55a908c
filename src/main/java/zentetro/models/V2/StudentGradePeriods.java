package zentetro.models.V2;

import java.util.ArrayList;
import java.util.List;

/**
 * A grade period with the grades of its subjects.
 */
public class StudentGradePeriods {
    private String Name = "";
    private List<StudentGradeSubject> Subjects = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public List<StudentGradeSubject> getSubjects() {
        return Subjects;
    }
}
