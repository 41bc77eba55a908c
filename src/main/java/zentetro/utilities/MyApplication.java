/*
 * Serves as the application object and holds in memory the state that screens share. That state is
 * the student list, the selected student's ID, name and menus, the current and home menu names, a
 * school logo and a flag for whether data must be loaded. Nothing here is written to storage, so
 * everything returns to its defaults when the process restarts. The lifecycle overrides only call
 * through to the parent, except attachBaseContext, which also installs MultiDex.
 */
package zentetro.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.models.V2.StudentResponse;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    private List<StudentResponse> gStudentList = new ArrayList<>();
    private String gSelectedStudentId = "";
    private String gSelectedStudentName = "";
    private List<StudentAppMenuResponse> gSelectedStudentMenus = new ArrayList<>();
    private String gCurrentMenu = "";
    /**
     * Unlike the other names, this one starts non-empty, as "Inicio".
     */
    private String gHomeMenu = "Inicio";
    private Bitmap gSchoolLogo;

    /**
     * Starts true in each new process, so a fresh start reports that data is to be loaded until
     * something sets it to false.
     */
    private Boolean gLoadData = true;

    /**
     * The list getters hand back the stored list itself, so changes made through the result change
     * the shared state.
     */
    public List<StudentResponse> getgStudentList() {
        return gStudentList;
    }

    public void setgStudentList(List<StudentResponse> gStudentList) {
        this.gStudentList = gStudentList;
    }

    public String getgSelectedStudentId() {
        return gSelectedStudentId;
    }

    public void setgSelectedStudentId(String gSelectedStudentId) {
        this.gSelectedStudentId = gSelectedStudentId;
    }

    public String getgSelectedStudentName() {
        return gSelectedStudentName;
    }

    public void setgSelectedStudentName(String gSelectedStudentName) {
        this.gSelectedStudentName = gSelectedStudentName;
    }

    public List<StudentAppMenuResponse> getgSelectedStudentMenus() {
        return gSelectedStudentMenus;
    }

    public void setgSelectedStudentMenus(List<StudentAppMenuResponse> gSelectedStudentMenus) {
        this.gSelectedStudentMenus = gSelectedStudentMenus;
    }

    public String getgCurrentMenu() {
        return gCurrentMenu;
    }

    public void setgCurrentMenu(String gCurrentMenu) {
        this.gCurrentMenu = gCurrentMenu;
    }

    public String getgHomeMenu() {
        return gHomeMenu;
    }

    public void setgHomeMenu(String gHomeMenu) {
        this.gHomeMenu = gHomeMenu;
    }

    public Boolean getgLoadData() {
        return gLoadData;
    }

    public void setgLoadData(Boolean gLoadData) {
        this.gLoadData = gLoadData;
    }

    public Bitmap getgSchoolLogo() {
        return gSchoolLogo;
    }

    public void setgSchoolLogo(Bitmap gSchoolLogo) {
        this.gSchoolLogo = gSchoolLogo;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load on older Android versions without native multidex support.
        MultiDex.install(this);
    }
}
