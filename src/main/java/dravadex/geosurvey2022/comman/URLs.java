/*
 * Holds one URL entry as a mutable record of id, name and status, all set by the constructor and
 * changeable afterwards through plain getters and setters.
 */
package dravadex.geosurvey2022.comman;

public class URLs {
    private Integer URLId;
    private String URLName;
    /**
     * Every field is a boxed type, so any of them may hold null.
     */
    private Integer Status;

    public URLs(Integer URLId, String URLName, Integer Status) {
        this.URLId = URLId;
        this.URLName = URLName;
        this.Status = Status;
    }

    public Integer getURLId() {
        return URLId;
    }
    public void setURLId(Integer URLId) {
        this.URLId = URLId;
    }

    public String getURLName() {
        return URLName;
    }
    public void setURLName(String URLName) {
        this.URLName = URLName;
    }

    public Integer getStatus() {
        return Status;
    }
    public void setStatus(Integer Status) {
        this.Status = Status;
    }

}
