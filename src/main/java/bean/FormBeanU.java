/*
 * Pairs a uuid and an idPos with two flags, presente and location, that start false and can be
 * read either as booleans or as YES/NO text.
 */
package bean;

public class FormBeanU {
    private String idPos;
    private String uuid;
    private boolean presente;
    private boolean location;

    public FormBeanU(String uuid, String idPos) {
        this.setPresente(false);
        this.setLocation(false);
        this.setIdPos(idPos);
        this.setUuid(uuid);
    }

    public String getIdPos() {
        return idPos;
    }

    public void setIdPos(String idPos) {
        this.idPos = idPos;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isPresente() {
        return presente;
    }

    public void setPresente(boolean presente) {
        this.presente = presente;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    /**
     * Text form of the location flag, e.g. true gives "YES"; isLocation returns the same flag as a
     * boolean.
     */
    public String getLocation() {
        if (location){
            return "YES";
        }else {
            return "NO";
        }
    }

    /**
     * Same YES/NO mapping for presente, so false, the constructor's value, reads as "NO".
     */
    public String getPresente() {
        if (presente){
            return "YES";
        }else {
            return "NO";
        }
    }
}
