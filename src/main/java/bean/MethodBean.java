/*
 * One LCIA method: its uuid, version, short description and weighted total, as loadMethod reads
 * them from a converter file, or the attributes of a configurationLCIAMethod entry of the config.
 */
package bean;

public class MethodBean {
    private String uuid;
    private String version;
    private String shortDesc;
    private String weighted;
    private String unitVal;
    private String globalVal;
    private String weightedVal;

    public MethodBean() {

    }

    /**
     * Stores the attributes of one configurationLCIAMethod element as given.
     */
    public MethodBean(String uuid, String unitVal, String globalVal, String weightedVal, String shortDesc) {
        this.setUuid(uuid);
        this.unitVal = unitVal;
        this.globalVal = globalVal;
        this.weightedVal = weightedVal;
        this.setShortDesc(shortDesc);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getWeighted() {
        return weighted;
    }

    public void setWeighted(String weighted) {
        this.weighted = weighted;
    }
}
