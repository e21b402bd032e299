/*
 * Holds one question set's id and its name in two forms, QSetName and QSetNameDev, as a mutable
 * value object. Its fields are package-private, so code in this package can also reach them
 * directly without the getters.
 */
package dravadex.geosurvey2022.comman;

public class QSetItem {

    public QSetItem(Integer queSetId, String queSetName, String queSetNameDev){
        this.QSetId = queSetId;
        this.QSetName = queSetName;
        this.QSetNameDev = queSetNameDev;

    }

    Integer QSetId;
    String QSetName;
    String QSetNameDev;

    public Integer getQSetId() {
        return QSetId;
    }

    public void setQSetId(Integer qSetId) {
        QSetId = qSetId;
    }

    public String getQSetName() {
        return QSetName;
    }

    public void setQSetName(String qSetName) {
        QSetName = qSetName;
    }

    public String getQSetNameDev() {
        return QSetNameDev;
    }

    public void setQSetNameDev(String qSetNameDev) {
        QSetNameDev = qSetNameDev;
    }

}
