/*
 * Holds one activity: its title, audience, description and a date kept as three integers.
 */
package zentetro.models.V2;

/**
 * One school activity and its date.
 */
public class StudentActivityResponse {
    private String Title = "";
    private String Audience = "";
    /**
     * AdapterEventsDetail joins these as day/month/year without zero padding, so a date that is
     * missing shows as "0/0/0".
     */
    private int Day = 0;
    private int Month = 0;
    private int Year = 0;
    private String Description = "";

    public String getTitle() {
        return Title;
    }

    public String getAudience() {
        return Audience;
    }

    public int getDay() {
        return Day;
    }

    public int getMonth() {
        return Month;
    }

    public int getYear() {
        return Year;
    }

    public String getDescription() {
        return Description;
    }
}
