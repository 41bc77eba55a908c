/*
 * Groups one month's activities under its year and month number. AdapterEvents turns these into a
 * row title through GlobalFunctions.monthName.
 */
package zentetro.models.V2;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of one month.
 */
public class StudentActivitiesResponse {
    private int Year = 0;
    private int Month = 0;
    /**
     * This starts as an empty list rather than null.
     */
    private List<StudentActivityResponse> Activities = new ArrayList<>();

    public int getYear() {
        return Year;
    }

    public int getMonth() {
        return Month;
    }

    public List<StudentActivityResponse> getActivities() {
        return Activities;
    }
}
