/*
 * Holds one notification as the server sends it, and doubles as the body that marks it viewed. The
 * getters feed the notification list. setNew, setViewedOn and setTokenID let the caller rewrite a
 * received object and send it back. In that request, IDToMark names the notification to update.
 */
package zentetro.models.V2;

/**
 * A notification for the student. It is also the body of Notifications/StatusUpdate, which
 * marks the notification with IDToMark as viewed.
 */
public class NotificationResponse {
    private String IDToMark = "";
    private boolean New = false;
    private String Subject = "";
    private String Body = "";
    /**
     * The date comes as three separate numbers, each 0 when absent.
     */
    private int Day = 0;
    private int Month = 0;
    private int Year = 0;
    private String ViewedOn = "";
    private String TokenID = "";

    public String getIDToMark() {
        return IDToMark;
    }

    public boolean getNew() {
        return New;
    }

    public void setNew(boolean isNew) {
        New = isNew;
    }

    public String getSubject() {
        return Subject;
    }

    public String getBody() {
        return Body;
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

    public String getViewedOn() {
        return ViewedOn;
    }

    public void setViewedOn(String viewedOn) {
        ViewedOn = viewedOn;
    }

    /**
     * TokenID has a setter and no getter, so this class only writes it and never reads it back.
     */
    public void setTokenID(String tokenID) {
        TokenID = tokenID;
    }
}
