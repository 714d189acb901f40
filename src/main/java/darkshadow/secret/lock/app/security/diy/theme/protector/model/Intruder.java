/*
 * Plain holder for one captured intrusion attempt, with a getter and setter for every field. The
 * five-argument constructor leaves id null, so a new object has no id until setId gives it one.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.model;

/**
 * One Intruder row: the photo's path, the package that was being unlocked, the date and time of
 * the capture, and its status ("1" not yet shown to the user, "0" shown).
 */
public class Intruder {

    /**
     * Stays null after either constructor; only setId or direct assignment from this package sets
     * it.
     */
    String id;
    String imgIntruder;
    String pacName;
    String date;
    String time;
    /**
     * A string flag like the other fields, so it must be compared with equals against "1" or "0",
     * not as a number.
     */
    String status;

    public Intruder() {
    }

    public Intruder(String imgIntruder, String pacName, String date, String time, String status) {
        this.imgIntruder = imgIntruder;
        this.pacName = pacName;
        this.date = date;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgIntruder() {
        return imgIntruder;
    }

    public void setImgIntruder(String imgIntruder) {
        this.imgIntruder = imgIntruder;
    }

    public String getPacName() {
        return pacName;
    }

    public void setPacName(String pacName) {
        this.pacName = pacName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
