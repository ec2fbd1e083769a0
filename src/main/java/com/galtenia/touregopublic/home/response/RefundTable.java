/*
 * Models a JSON response envelope for the refund table through Gson annotations: a numeric code, a
 * message, paging and errors objects, a Boolean error flag and a data payload, each with a plain
 * getter and setter. The static defaultTableString supplies a built-in response body of the same
 * shape that carries only the data key. Its table entries use the from and refund_amount keys of
 * Table, which keeps both values as strings and parses them with getFromDouble and
 * getRefundAmountDouble.
 */
package com.galtenia.touregopublic.home.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefundTable {

    /**
     * The Integer and Boolean wrappers stay null when their key is absent from the JSON, so
     * callers must check them before unboxing.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("paging")
    @Expose
    private Paging paging;
    @SerializedName("errors")
    @Expose
    private Errors errors;
    /**
     * In defaultTableString, the "data" key holds version, vat_rate, country and a table array for
     * this object.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("error")
    @Expose
    private Boolean error;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    /**
     * Returns a fixed JSON body, not a RefundTable, so a caller must parse it before use. Only
     * "data" is present, so parsing leaves code, message, paging, errors and error unset. Its
     * "from" values are JSON numbers rising from 100 to 40000, while the refund_amount values are
     * quoted strings. Table declares both as String, and Gson reads a number such as 100 into a
     * String field as "100". The last three refund_amount values, 0.86, 0.894 and 0.9, are below
     * 1, unlike the whole amounts before them, which end at 573.00.
     */
    public static String defaultTableString(){
        return "{\"data\":{\"version\":\"1690871670\",\"vat_rate\":\"8\",\"country\":\"SGP\",\"table\":[{\"from\":100,\"refund_amount\":\"4.00\"},{\"from\":130,\"refund_amount\":\"5.00\"},{\"from\":150,\"refund_amount\":\"7.00\"},{\"from\":170,\"refund_amount\":\"8.00\"},{\"from\":180,\"refund_amount\":\"9.00\"},{\"from\":200,\"refund_amount\":\"10.00\"},{\"from\":225,\"refund_amount\":\"11.00\"},{\"from\":250,\"refund_amount\":\"13.00\"},{\"from\":275,\"refund_amount\":\"14.00\"},{\"from\":300,\"refund_amount\":\"16.00\"},{\"from\":325,\"refund_amount\":\"17.00\"},{\"from\":350,\"refund_amount\":\"19.00\"},{\"from\":375,\"refund_amount\":\"21.00\"},{\"from\":400,\"refund_amount\":\"22.00\"},{\"from\":425,\"refund_amount\":\"23.00\"},{\"from\":450,\"refund_amount\":\"24.00\"},{\"from\":475,\"refund_amount\":\"27.00\"},{\"from\":500,\"refund_amount\":\"29.00\"},{\"from\":550,\"refund_amount\":\"31.00\"},{\"from\":600,\"refund_amount\":\"34.00\"},{\"from\":650,\"refund_amount\":\"38.00\"},{\"from\":700,\"refund_amount\":\"40.00\"},{\"from\":750,\"refund_amount\":\"43.00\"},{\"from\":800,\"refund_amount\":\"46.00\"},{\"from\":850,\"refund_amount\":\"48.00\"},{\"from\":900,\"refund_amount\":\"51.00\"},{\"from\":950,\"refund_amount\":\"55.00\"},{\"from\":1000,\"refund_amount\":\"60.00\"},{\"from\":1100,\"refund_amount\":\"67.00\"},{\"from\":1200,\"refund_amount\":\"73.00\"},{\"from\":1300,\"refund_amount\":\"78.00\"},{\"from\":1400,\"refund_amount\":\"84.00\"},{\"from\":1500,\"refund_amount\":\"89.00\"},{\"from\":1600,\"refund_amount\":\"95.00\"},{\"from\":1700,\"refund_amount\":\"100.00\"},{\"from\":1800,\"refund_amount\":\"106.00\"},{\"from\":1900,\"refund_amount\":\"111.00\"},{\"from\":2000,\"refund_amount\":\"116.00\"},{\"from\":2100,\"refund_amount\":\"121.00\"},{\"from\":2200,\"refund_amount\":\"128.00\"},{\"from\":2300,\"refund_amount\":\"134.00\"},{\"from\":2400,\"refund_amount\":\"140.00\"},{\"from\":2500,\"refund_amount\":\"145.00\"},{\"from\":2600,\"refund_amount\":\"150.00\"},{\"from\":2700,\"refund_amount\":\"154.00\"},{\"from\":2800,\"refund_amount\":\"160.00\"},{\"from\":2900,\"refund_amount\":\"166.00\"},{\"from\":3000,\"refund_amount\":\"171.00\"},{\"from\":3100,\"refund_amount\":\"177.00\"},{\"from\":3200,\"refund_amount\":\"182.00\"},{\"from\":3300,\"refund_amount\":\"188.00\"},{\"from\":3400,\"refund_amount\":\"194.00\"},{\"from\":3500,\"refund_amount\":\"200.00\"},{\"from\":3600,\"refund_amount\":\"207.00\"},{\"from\":3700,\"refund_amount\":\"212.00\"},{\"from\":3800,\"refund_amount\":\"217.00\"},{\"from\":3900,\"refund_amount\":\"224.00\"},{\"from\":4000,\"refund_amount\":\"229.00\"},{\"from\":4100,\"refund_amount\":\"234.00\"},{\"from\":4200,\"refund_amount\":\"240.00\"},{\"from\":4300,\"refund_amount\":\"246.00\"},{\"from\":4400,\"refund_amount\":\"251.00\"},{\"from\":4500,\"refund_amount\":\"256.00\"},{\"from\":4600,\"refund_amount\":\"263.00\"},{\"from\":4700,\"refund_amount\":\"268.00\"},{\"from\":4800,\"refund_amount\":\"274.00\"},{\"from\":4900,\"refund_amount\":\"280.00\"},{\"from\":5000,\"refund_amount\":\"284.00\"},{\"from\":5100,\"refund_amount\":\"292.00\"},{\"from\":5200,\"refund_amount\":\"305.00\"},{\"from\":5400,\"refund_amount\":\"314.00\"},{\"from\":5600,\"refund_amount\":\"326.00\"},{\"from\":5800,\"refund_amount\":\"337.00\"},{\"from\":6000,\"refund_amount\":\"348.00\"},{\"from\":6200,\"refund_amount\":\"359.00\"},{\"from\":6400,\"refund_amount\":\"370.00\"},{\"from\":6600,\"refund_amount\":\"382.00\"},{\"from\":6800,\"refund_amount\":\"393.00\"},{\"from\":7000,\"refund_amount\":\"407.00\"},{\"from\":7200,\"refund_amount\":\"426.00\"},{\"from\":7500,\"refund_amount\":\"441.00\"},{\"from\":7800,\"refund_amount\":\"459.00\"},{\"from\":8100,\"refund_amount\":\"476.00\"},{\"from\":8400,\"refund_amount\":\"491.00\"},{\"from\":8700,\"refund_amount\":\"509.00\"},{\"from\":9000,\"refund_amount\":\"524.00\"},{\"from\":9300,\"refund_amount\":\"544.00\"},{\"from\":9600,\"refund_amount\":\"573.00\"},{\"from\":10000,\"refund_amount\":\"0.86\"},{\"from\":20000,\"refund_amount\":\"0.894\"},{\"from\":40000,\"refund_amount\":\"0.9\"}]}}";
    }

}
