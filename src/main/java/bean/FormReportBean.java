/*
 * One row of a report workbook: a dataset's uuid and name (or the referenced id), its dataset type
 * and up to five report texts.
 */
package bean;

/**
 * Holds one row's values as plain fields with getters and setters. The two constructors fill uuid
 * and name, and the second also fills report1, while the remaining fields start null.
 */
public class FormReportBean {
    private String uuid;
    private String name;
    private String type;
    private String report1;
    private String report2;
    private String report3;
    private String report4;
    private String report5;

    /**
     * Sets uuid and name through their setters and leaves type and every report field null.
     */
    public FormReportBean(String uuid, String name) {
        this.setUuid(uuid);
        this.setName(name);
    }

    /**
     * Delegates to the two-argument constructor first, so uuid and name are set through their
     * setters before report1.
     */
    public FormReportBean(String uuid, String name, String report1) {
        this(uuid, name);
        this.setReport1(report1);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReport1() {
        return report1;
    }

    public void setReport1(String report1) {
        this.report1 = report1;
    }

    public String getReport2() {
        return report2;
    }

    public void setReport2(String report2) {
        this.report2 = report2;
    }

    public String getReport3() {
        return report3;
    }

    public void setReport3(String report3) {
        this.report3 = report3;
    }

    public String getReport4() {
        return report4;
    }

    public String getReport5() {
        return report5;
    }

    public void setReport5(String report5) {
        this.report5 = report5;
    }
}
