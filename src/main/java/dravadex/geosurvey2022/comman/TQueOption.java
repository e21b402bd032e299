/*
 * Holds one answer option with the same five fields and constructor order as QueOption: set id,
 * question id, AnsNo, and text in two forms. The two classes share no common type, so one cannot
 * be passed where the other is expected. Moving data between them means copying it field by field.
 */
package dravadex.geosurvey2022.comman;

public class TQueOption {

    /**
     * ansText and ansTextDev are adjacent Strings, so swapping them compiles silently.
     */
    public TQueOption(Integer queSetId, Integer queId, Integer ansNo, String ansText, String ansTextDev)
    {
        this.QueSetId = queSetId;
        this.QueId = queId;
        this.AnsNo = ansNo;
        this.AnsText = ansText;
        this.AnsTextDev = ansTextDev;
    }

    private Integer QueSetId;
    private Integer QueId;
    private Integer AnsNo;
    private String AnsText;
    private String AnsTextDev;

    public Integer getQueSetId() {
        return QueSetId;
    }

    public void setQueSetId(Integer queSetId) {
        QueSetId = queSetId;
    }

    public Integer getQueId() {
        return QueId;
    }

    public void setQueId(Integer queId) {
        QueId = queId;
    }

    public Integer getAnsNo() {
        return AnsNo;
    }

    public void setAnsNo(Integer ansNo) {
        AnsNo = ansNo;
    }

    public String getAnsText() {
        return AnsText;
    }

    public void setAnsText(String ansText) {
        AnsText = ansText;
    }

    public String getAnsTextDev() {
        return AnsTextDev;
    }

    public void setAnsTextDev(String ansTextDev) {
        AnsTextDev = ansTextDev;
    }
}
