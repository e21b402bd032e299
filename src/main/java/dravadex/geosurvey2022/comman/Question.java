/*
 * Holds one survey question: set id, question id, number, text and hint in two forms, a type id, a
 * next-question id, and min and max values kept as strings. Navigate reads only getQueTpyeId and
 * getQueId from it, mapping type ids 1 to 5 to a question screen. The object does no validation,
 * so nulls are stored as given.
 */
package dravadex.geosurvey2022.comman;

public class Question {

    /**
     * Takes eleven positional parameters, several of them the same type. Swapping queText and
     * hintText, or queMinVal and quetMaxVal, compiles silently and mislabels the data.
     */
    public Question(Integer queSetId, Integer queId, Integer queNo, String queText, String hintText, Integer queTpyeId,
                    Integer nextQueId, String queTextDev, String hintTextDev, String queMinVal, String quetMaxVal)

    {
        this.QueSetId = queSetId;
        this.QueId = queId;
        this.QueNo = queNo;
        this.QueText = queText;
        this.HintText = hintText;
        this.QueTpyeId = queTpyeId;
        this.NextQueId = nextQueId;
        this.QueTextDev = queTextDev;
        this.HintTextDev = hintTextDev;
        this.QueMinVal = queMinVal;
        this.QuetMaxVal = quetMaxVal;

    }


    private Integer QueSetId;
    private Integer QueId;
    private Integer QueNo;
    private String QueText;
    private String HintText;
    /**
     * Navigate calls getQueTpyeId with this spelling and treats only the values 1 to 5 as known.
     * Renaming this field and accessor means updating those calls as well.
     */
    private Integer QueTpyeId;
    /**
     * Navigate does not read this value; it asks AllDB for the next question by the current id
     * instead.
     */
    private Integer NextQueId;
    private String QueTextDev;
    private String HintTextDev;
    /**
     * The min and max limits are kept as text, so any numeric range check must parse them first.
     */
    private String QueMinVal;
    private String QuetMaxVal;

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

    public String getHintText() {
        return HintText;
    }

    public void setHintText(String hintText) {
        HintText = hintText;
    }

    public Integer getQueTpyeId() {
        return QueTpyeId;
    }

    public void setQueTpyeId(Integer queTpyeId) {
        QueTpyeId = queTpyeId;
    }

    public Integer getNextQueId() {
        return NextQueId;
    }

    public void setNextQueId(Integer nextQueId) {
        NextQueId = nextQueId;
    }

    public String getQueTextDev() {
        return QueTextDev;
    }

    public void setQueTextDev(String queTextDev) {
        QueTextDev = queTextDev;
    }

    public String getHintTextDev() {
        return HintTextDev;
    }

    public void setHintTextDev(String hintTextDev) {
        HintTextDev = hintTextDev;
    }

    public String getQueMinVal() {
        return QueMinVal;
    }

    public void setQueMinVal(String queMinVal) {
        QueMinVal = queMinVal;
    }

    public String getQuetMaxVal() {
        return QuetMaxVal;
    }

    public void setQuetMaxVal(String quetMaxVal) {
        QuetMaxVal = quetMaxVal;
    }
}
