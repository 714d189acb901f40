/*
 * Holds one Run_App row as strings: the id from column 0 and the package from column 1, as filled
 * by DBHelper.dataRun.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.model;

public class RunApp {

    String id;
    String pacname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPacname() {
        return pacname;
    }

    public void setPacname(String pacname) {
        this.pacname = pacname;
    }

}
