/*
 * Holds one survey respondent: id, the question set answered, name, mobile number, registration
 * date-time, a selfie reference and a status code. All fields are set by the constructor and can
 * be replaced by the setters. The mobile number, date-time and selfie are plain strings with no
 * format checks, and Status accepts any Integer, including null.
 */
package dravadex.geosurvey2022.comman;

public class Respondent {

    /**
     * The argument order matters: respondentName and respondentMobile are adjacent Strings, as are
     * regDateTime and resSelfie, so swapped arguments still compile.
     */
    public Respondent(Integer respondentId,Integer queSetId,String respondentName,String respondentMobile,
                String regDateTime,String resSelfie, Integer status)
    {
        this.RespondentId = respondentId;
        this.QueSetId = queSetId;
        this.RespondentName = respondentName;
        this.RespondentMobile = respondentMobile;
        this.RegDateTime = regDateTime;
        this.ResSelfie = resSelfie;
        this.Status = status;
    }

    private Integer RespondentId;
    private Integer QueSetId;
    private String RespondentName;
    private String RespondentMobile;
    private String RegDateTime;
    private String ResSelfie;
    private Integer Status;

    public Integer getRespondentId() {
        return RespondentId;
    }

    public void setRespondentId(Integer respondentId) {
        RespondentId = respondentId;
    }

    public Integer getQueSetId() {
        return QueSetId;
    }

    public void setQueSetId(Integer queSetId) {
        QueSetId = queSetId;
    }

    public String getRespondentName() {
        return RespondentName;
    }

    public void setRespondentName(String respondentName) {
        RespondentName = respondentName;
    }

    public String getRespondentMobile() {
        return RespondentMobile;
    }

    public void setRespondentMobile(String respondentMobile) {
        RespondentMobile = respondentMobile;
    }

    public String getRegDateTime() {
        return RegDateTime;
    }

    public void setRegDateTime(String regDateTime) {
        RegDateTime = regDateTime;
    }

    public String getResSelfie() {
        return ResSelfie;
    }

    public void setResSelfie(String resSelfie) {
        ResSelfie = resSelfie;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
