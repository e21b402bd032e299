/*
 * Holds one question with set id, question id, number, text in two forms and a type id, as a
 * mutable value object. Unlike Question, it has no hint, next-question or min and max fields. Its
 * type getter is spelled getQueTypeId, whereas Question uses getQueTpyeId, so code handling both
 * classes must call different names.
 */
package dravadex.geosurvey2022.comman;

public class TQue {

    /**
     * queText and queTextDev are separated by queTypeId, so swapping the two texts puts them in
     * the wrong order without any error.
     */
    public TQue(Integer queSetId, Integer queId, Integer queNo, String queText,
                Integer queTypeId, String queTextDev)
    {
        this.QueSetId = queSetId;
        this.QueId = queId;
        this.QueNo = queNo;
        this.QueText = queText;
        this.QueTypeId = queTypeId;
        this.QueTextDev = queTextDev;
    }

    private Integer QueSetId;
    private Integer QueId;
    private Integer QueNo;
    private String QueText;
    private Integer QueTypeId;
    private String QueTextDev;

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

    public Integer getQueNo() {
        return QueNo;
    }

    public void setQueNo(Integer queNo) {
        QueNo = queNo;
    }

    public String getQueText() {
        return QueText;
    }

    public void setQueText(String queText) {
        QueText = queText;
    }

    public Integer getQueTypeId() {
        return QueTypeId;
    }

    public void setQueTypeId(Integer queTypeId) {
        QueTypeId = queTypeId;
    }

    public String getQueTextDev() {
        return QueTextDev;
    }

    public void setQueTextDev(String queTextDev) {
        QueTextDev = queTextDev;
    }
}
