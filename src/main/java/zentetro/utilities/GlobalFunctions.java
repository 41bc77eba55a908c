/*
 * Gathers the preference keys and fixed values shared across the app, plus small helpers that
 * check an email address, check a password and turn a month number into its Spanish name in
 * capitals. Other classes read these constants: the REST client looks up the saved web service
 * address under n4hsWebService and falls back to n4hsEndpoint. The message service keeps its
 * notification counter under CD4SNSConsecutive. The helpers keep no state, so any instance gives
 * the same results.
 */
package zentetro.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GlobalFunctions {
    /**
     * Retrofit base URL when no web service address is saved under n4hsWebService. It must end in
     * "/", and relative endpoint paths resolve under its "2/" segment.
     */
    public static final String n4hsEndpoint = "https://api.edu-service.example/2/";

    //Fixed Identifiers
    public static final String n4hsUserID = "n4hsUserID";
    public static final String n4hsToken = "n4hsToken";
    public static final String n4hsUserName = "n4hsUserName";
    public static final String n4hsCompanyID = "n4hsCompanyID";
    public static final String n4hStudentList = "n4hStudentList";
    public static final String n4hsWebService = "n4hsWebService";

    //Session Identifiers
    public static final String n4hsSelectedStudentId = "n4hsSelectedStudentId";
    public static final String n4hStudentName = "n4hStudentName";
    public static final String n4hsSelectedAnnualCalendar = "n4hsSelectedAnnualCalendar";
    public static final String n4hStudentMenus = "n4hStudentMenus";

    //Push Notification Information
    public final static String n4hsDeviceToken = "n4hsDeviceToken";
    public final static String n4hsEndpointArn = "n4hsEndpointArn";
    public static final String CD4SNSPlatformApplicationArn = "YOUR_SNS_PLATFORM_APPLICATION_ARN";
    public static final String CD4CognitoIdentityPoolId = "YOUR_COGNITO_IDENTITY_POOL_ID";
    public static final String CD4SNSConsecutive = "CD4SNSConsecutive";

    public boolean isValidEmail(String testStr) {
        String emailRegEx = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern p = Pattern.compile(emailRegEx);
        Matcher m = p.matcher(testStr);
        return m.matches();
    }

    /**
     * The lookaheads require at least one lowercase letter, one uppercase letter and one digit,
     * and matches() requires 8 to 15 characters in all. So "Abcdefg1" passes, while "abcdefg1" and
     * any 16-character string fail.
     */
    public boolean isValidPassword(String passowrd) {
        String passwordRegex = "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,15}";
        Pattern p = Pattern.compile(passwordRegex);
        Matcher m = p.matcher(passowrd);
        return m.matches();
    }

    /**
     * Any number outside 1 to 12, including 0 and negatives, gives an empty string rather than an
     * error.
     */
    public String monthName(int month){
        String monthName = "";
        switch(month){
            case 1:
                monthName = "ENERO";
                break;
            case 2:
                monthName = "FEBRERO";
                break;
            case 3:
                monthName = "MARZO";
                break;
            case 4:
                monthName = "ABRIL";
                break;
            case 5:
                monthName = "MAYO";
                break;
            case 6:
                monthName = "JUNIO";
                break;
            case 7:
                monthName = "JULIO";
                break;
            case 8:
                monthName = "AGOSTO";
                break;
            case 9:
                monthName = "SEPTIEMBRE";
                break;
            case 10:
                monthName = "OCTUBRE";
                break;
            case 11:
                monthName = "NOVIEMBRE";
                break;
            case 12:
                monthName = "DICIEMBRE";
                break;
            default:
                monthName = "";
        }
        return monthName;
    }
}
