/*
 * Holds the school's description and four optional text sections, each paired with a B_ flag that
 * says whether it is shown. The name and the description have no flag.
 */
package zentetro.models.V2;

/**
 * The school's information. Each B_ flag tells whether its section is shown.
 */
public class SchoolInformationResponse {
    private String ID = "";
    private String Name = "";
    private String Description = "";
    /**
     * Each flag defaults to false, so a section stays hidden unless the answer sets its flag,
     * whatever its text holds.
     */
    private boolean B_Mission = false;
    private String Mission = "";
    private boolean B_Vision = false;
    private String Vision = "";
    private boolean B_Principles = false;
    private String Principles = "";
    private boolean B_EducationalServices = false;
    private String EducationalServices = "";

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public boolean getB_Mission() {
        return B_Mission;
    }

    public String getMission() {
        return Mission;
    }

    public boolean getB_Vision() {
        return B_Vision;
    }

    public String getVision() {
        return Vision;
    }

    public boolean getB_Principles() {
        return B_Principles;
    }

    public String getPrinciples() {
        return Principles;
    }

    public boolean getB_EducationalServices() {
        return B_EducationalServices;
    }

    public String getEducationalServices() {
        return EducationalServices;
    }
}
