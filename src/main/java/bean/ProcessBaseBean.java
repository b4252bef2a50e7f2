/*
 * Base of ProcessBean: the row number, the referenced object id, the weighted value and the short
 * description that ProcessBean's constructors set.
 */
package bean;

public class ProcessBaseBean {
    private int row;
    private String refObjectId;
    private double wheighted;
    private String shortDescriptionVal;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getRefObjectId() {
        return refObjectId;
    }

    public void setRefObjectId(String refObjectId) {
        this.refObjectId = refObjectId;
    }

    public double getWheighted() {
        return wheighted;
    }

    public void setWheighted(double wheighted) {
        this.wheighted = wheighted;
    }

    public String getShortDescriptionVal() {
        return shortDescriptionVal;
    }

    public void setShortDescriptionVal(String shortDescriptionVal) {
        this.shortDescriptionVal = shortDescriptionVal;
    }
}
