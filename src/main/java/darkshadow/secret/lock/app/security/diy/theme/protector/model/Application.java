/*
 * Plain holder for one locked-app entry: the full constructor sets all three strings together, and
 * afterwards only the status can change, through setStatus.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.model;

/**
 * One AppLock row: the app's label, its package and its lock status ("1" locked, "0" not).
 */
public class Application {

    String appname;
    String apppackage;
    String status;

    /**
     * Leaves all three fields null; only code in this package can fill in the label and package,
     * by assigning the fields directly.
     */
    public Application() {
    }

    public Application(String appname, String apppackage, String status) {
        this.appname = appname;
        this.apppackage = apppackage;
        this.status = status;
    }

    public String getAppname() {
        return appname;
    }

    public String getApppackage() {
        return apppackage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
