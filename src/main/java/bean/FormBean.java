/*
 * Holds three strings, a uuid, a name and a valMean, set together by the constructor and each
 * replaceable through its own setter.
 */
package bean;

public class FormBean {

    private String name;
    private String uuid;
    private String valMean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores each argument as given, null included.
     */
    public FormBean(String uuid, String name, String valMean){
        this.setValMean(valMean);
        this.setName(name);
        this.setUuid(uuid);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getValMean() {
        return valMean;
    }

    public void setValMean(String valMean) {
        this.valMean = valMean;
    }
}
