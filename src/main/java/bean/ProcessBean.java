/*
 * Extends ProcessBaseBean with a location, an exchange direction, two mean-value strings and two
 * flags, factor and moreFlowsSum. Its constructors fill different subsets of these plus the
 * inherited values set through setRow, setRefObjectId, setWheighted and setShortDescriptionVal, so
 * any field a constructor skips keeps the Java default: null for strings, false for flags.
 * Location is the one field normalised, stored trimmed with null turned into an empty string.
 */
package bean;

public class ProcessBean extends ProcessBaseBean{
    private String location;
    private String exchangeDirection;
    private boolean factor;
    private boolean moreFlowsSum;
    private String meanValueVal;
    private String meanValueValCF;

    public String getExchangeDirection() {
        return exchangeDirection;
    }

    public void setExchangeDirection(String exchangeDirection) {
        this.exchangeDirection = exchangeDirection;
    }

    public boolean isMoreFlowsSum() {
        return moreFlowsSum;
    }

    public void setMoreFlowsSum(boolean moreFlowsSum) {
        this.moreFlowsSum = moreFlowsSum;
    }

    public String getMeanValueValCF() {
        return meanValueValCF;
    }

    public void setMeanValueValCF(String meanValueValCF) {
        this.meanValueValCF = meanValueValCF;
    }

    public boolean isFactor() {
        return factor;
    }

    public void setFactor(boolean factor) {
        this.factor = factor;
    }

    /**
     * Sets only the moreFlowsSum flag and inherited values; location is never assigned here, so
     * getLocation returns an empty string for beans built this way.
     */
    public ProcessBean(int rowId, double valSummary, String methodName, String refObjectId){
        this.setMoreFlowsSum(false);
        this.setRow(rowId);
        this.setRefObjectId(refObjectId);
        this.setWheighted(valSummary);
        this.setShortDescriptionVal(methodName);

    }

    /**
     * moreFlowsSum and factor are both set false explicitly; exchangeDirection and meanValueValCF
     * stay null.
     */
    public ProcessBean(String refObjectId, String shortDescriptionVal, String meanValueVal, String location){
        this.setMoreFlowsSum(false);
        this.setRefObjectId(refObjectId);
        this.setShortDescriptionVal(shortDescriptionVal);
        this.setMeanValueVal(meanValueVal);
        this.setLocation(location);
        this.setFactor(false);
    }

    public ProcessBean(String refObjectId, String shortDescriptionVal, String meanValueVal, String location, String exchangeDirection){
        this.setMoreFlowsSum(false);
        this.setRefObjectId(refObjectId);
        this.setShortDescriptionVal(shortDescriptionVal);
        this.setMeanValueVal(meanValueVal);
        this.setLocation(location);
        this.setExchangeDirection(exchangeDirection);
        this.setFactor(false);
    }

    /**
     * The first setMoreFlowsSum(false) is overwritten by moreFlowsSum, so the flag ends equal to
     * it; factor is not set and stays false by default.
     */
    public ProcessBean(String refObjectId, String shortDescriptionVal, String meanValueVal, String location, String meanValueValCF, boolean moreFlowsSum){
        this.setMoreFlowsSum(false);
        this.setRefObjectId(refObjectId);
        this.setShortDescriptionVal(shortDescriptionVal);
        this.setMeanValueVal(meanValueVal);
        this.setLocation(location);
        this.setMeanValueValCF(meanValueValCF);
        this.setMoreFlowsSum(moreFlowsSum);
    }

    public ProcessBean(String refObjectId, String shortDescriptionVal, String meanValueVal, String location, String meanValueValCF, boolean moreFlowsSum, String exchangeDirection){
        this.setMoreFlowsSum(false);
        this.setRefObjectId(refObjectId);
        this.setShortDescriptionVal(shortDescriptionVal);
        this.setMeanValueVal(meanValueVal);
        this.setLocation(location);
        this.setMeanValueValCF(meanValueValCF);
        this.setMoreFlowsSum(moreFlowsSum);
        this.setExchangeDirection(exchangeDirection);
    }

    /**
     * Stores location trimmed and weighted through setWheighted; every other field keeps its
     * default.
     */
    public ProcessBean(String location, double weighted) {
        this.setLocation(location);
        this.setWheighted(weighted);
    }

    public ProcessBean() {

    }


    public String getMeanValueVal() {
        return meanValueVal;
    }

    public void setMeanValueVal(String meanValueVal) {
        this.meanValueVal = meanValueVal;
    }

    /**
     * Trims again and maps null to an empty string, which covers the no-argument and rowId
     * constructors where setLocation never ran.
     */
    public String getLocation() {
        if (location!=null){
            return location.trim();
        }else {
            return "";
        }

    }

    /**
     * Normalises on write, e.g. "  DE " is stored as "DE" and null as "", so the field can only be
     * null before any setLocation call.
     */
    public void setLocation(String location) {
        if (location!=null) {
            this.location = location.trim();
        }else {
            this.location = "";
        }
    }
}
