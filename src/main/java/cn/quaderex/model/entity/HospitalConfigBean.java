/*
 * Holds one hospital's configuration: identity and naming (id, code, name, alias, logo URL, area),
 * three check strings, five print and charge switches, and two URLs. It is a mutable bean with a
 * no-argument constructor and pass-through getters and setters, and its boolean getters use the
 * is-prefix. toString renders all sixteen fields in a key-value text fragment headed by the class
 * name.
 */
package cn.quaderex.model.entity;

public class HospitalConfigBean {

    private String id;
    private String hospitalCode;
    private String name;
    private String alias;
    private String logoUrl;
    private String areaId;
    /**
     * checkValue, checkTable and checkField are three independent strings. Nothing here ties them
     * together or validates them.
     */
    private String checkValue;
    private String checkTable;
    private String checkField;
    /**
     * All five booleans are primitives and read false until set, so an unset switch behaves like
     * an explicit false.
     */
    private boolean imgQrPrintStatus;
    private boolean imgChargePrintStatus;
    private String imageChargeUrl;
    private boolean filmPrintStatus;
    private String printReceiveUrl;
    private boolean print;
    private boolean charge;

    /**
     * Leaves every string null and every boolean false.
     */
    public HospitalConfigBean() {}

    public String getAlias() {
        return alias;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCheckField() {
        return checkField;
    }

    public String getCheckTable() {
        return checkTable;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getId() {
        return id;
    }

    public String getImageChargeUrl() {
        return imageChargeUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPrintReceiveUrl() {
        return printReceiveUrl;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isFilmPrintStatus() {
        return filmPrintStatus;
    }

    public boolean isImgChargePrintStatus() {
        return imgChargePrintStatus;
    }

    public boolean isImgQrPrintStatus() {
        return imgQrPrintStatus;
    }

    public boolean isPrint() {
        return print;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public void setCheckField(String checkField) {
        this.checkField = checkField;
    }

    public void setCheckTable(String checkTable) {
        this.checkTable = checkTable;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public void setFilmPrintStatus(boolean filmPrintStatus) {
        this.filmPrintStatus = filmPrintStatus;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageChargeUrl(String imageChargeUrl) {
        this.imageChargeUrl = imageChargeUrl;
    }

    public void setImgChargePrintStatus(boolean imgChargePrintStatus) {
        this.imgChargePrintStatus = imgChargePrintStatus;
    }

    public void setImgQrPrintStatus(boolean imgQrPrintStatus) {
        this.imgQrPrintStatus = imgQrPrintStatus;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public void setPrintReceiveUrl(String printReceiveUrl) {
        this.printReceiveUrl = printReceiveUrl;
    }

    /**
     * Unlike DiagnosisStudyBean, which writes booleans bare, this method wraps every value in
     * quotes, booleans included: print = true comes out as "print": "true". A reader parsing the
     * output therefore sees strings, not booleans.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The class-name key and opening brace have no enclosing brace, so the result is a
        // fragment. Entries end with comma-space except the last one, charge.
        sb.append("\"HospitalConfigBean\": {");
        sb.append("\"id\": \"");
        // A null string is appended as the four letters null inside quotes, so "id": "null" can
        // mean the field was never set.
        sb.append(this.id);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"hospitalCode\": \"");
        sb.append(this.hospitalCode);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"name\": \"");
        sb.append(this.name);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"alias\": \"");
        sb.append(this.alias);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"logoUrl\": \"");
        sb.append(this.logoUrl);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"areaId\": \"");
        sb.append(this.areaId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"checkValue\": \"");
        sb.append(this.checkValue);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"checkTable\": \"");
        sb.append(this.checkTable);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"checkField\": \"");
        sb.append(this.checkField);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"imgQrPrintStatus\": \"");
        sb.append(this.imgQrPrintStatus);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"imgChargePrintStatus\": \"");
        sb.append(this.imgChargePrintStatus);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"imageChargeUrl\": \"");
        sb.append(this.imageChargeUrl);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"filmPrintStatus\": \"");
        sb.append(this.filmPrintStatus);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"printReceiveUrl\": \"");
        sb.append(this.printReceiveUrl);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"print\": \"");
        sb.append(this.print);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"charge\": \"");
        sb.append(this.charge);
        sb.append("\"");
        sb.append("}");
        return sb.toString();
    }
}
