/*
 * Holds one notification as a mutable value object: id, title, message, status code and a
 * date-time kept as text. The constructor sets every field except MinMemberShip, which stays null
 * and has no accessor in this class.
 */
package dravadex.geosurvey2022.comman;

public class NotiItem {

    public NotiItem(Integer notiId,String title, String msg, Integer status, String datetime){
        NotiId = notiId;
        this.title = title;
        this.msg = msg;
        Status = status;
        Datetime = datetime;
    }


    Integer MinMemberShip;
    Integer NotiId;
    String title;
    String msg;
    Integer Status;
    String Datetime;

    public Integer getNotiId() {
        return NotiId;
    }

    public void setNotiId(Integer sNotiId) {
        this.NotiId = sNotiId;
    }

    /**
     * The title and msg accessors use the lowercase names gettitle, settitle, getmsg and setmsg,
     * so callers must match these spellings.
     */
    public String gettitle() {
        return title;
    }

    public void settitle(String sTitle) {
        this.title = sTitle;
    }

    public String getmsg() {
        return msg;
    }

    public void setmsg(String sMsg) {
        this.msg = sMsg;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer sStatus) {
        this.Status = sStatus;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String sDatetime) {
        this.Datetime = sDatetime;
    }



}
