/*
 * Holds one annual calendar's identifier and name together with its grade periods, as returned by
 * the grades call.
 */
package zentetro.models.V2;

import java.util.ArrayList;
import java.util.List;

public class StudentGradeResponse {
    /**
     * These defaults stay in place when the JSON omits a key, so getters return an empty value
     * rather than null in that case.
     */
    private String AnnualCalendarID = "";
    private String AnnualCalendarName = "";
    private List<StudentGradePeriods> Periods = new ArrayList<>();

    public String getAnnualCalendarID() {
        return AnnualCalendarID;
    }

    public void setAnnualCalendarID(String annualCalendarID) {
        AnnualCalendarID = annualCalendarID;
    }

    public String getAnnualCalendarName() {
        return AnnualCalendarName;
    }

    public void setAnnualCalendarName(String annualCalendarName) {
        AnnualCalendarName = annualCalendarName;
    }

    /**
     * Returns the stored list itself, so changes made through it change this response.
     */
    public List<StudentGradePeriods> getPeriods() {
        return Periods;
    }

    public void setPeriods(List<StudentGradePeriods> periods) {
        Periods = periods;
    }
}
