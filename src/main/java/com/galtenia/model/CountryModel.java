package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * country.txt columns: one country per line, fields separated by ';' (UTF-8, no header):
 * 0 row number (unused), 1 code (ISO 3166 alpha-3, shown as "code - name"), 2 English name,
 * 3 English sort index, 4 Chinese name, 5 Chinese sort index, 6 Japanese name, 7 Japanese sort index,
 * 8 Vietnamese name, 9 Vietnamese sort index, 10 Indonesian name, 11 Indonesian sort index,
 * 12 ICAO nationality code (as in the passport profile), 13 ISO 3166 alpha-2, 14 phone dial code
 * without '+' ("0" = none), 15 flag file name under assets/flag/. Sort indexes are integers.
 * LocaleHelper.readCountryIcaoFile passes them in the constructor's order below.
 */
public class CountryModel implements Parcelable {

    private String enName;
    private String cnName;
    private String jpName;
    private String viName;
    private String inName;
    private String postCode;
    private String flagFile;
    private String enIndex;
    private String cnIndex;
    private String jpIndex;
    private String viIndex;
    private String inIndex;
    private String code;
    private String icao;
    private String iso2;

    public CountryModel(String enName, String cnName, String jpName, String viName, String inName,
                        String postCode, String flagFile, String enIndex, String cnIndex,
                        String jpIndex, String viIndex, String inIndex, String code, String icao,
                        String iso2) {
        this.enName = enName;
        this.cnName = cnName;
        this.jpName = jpName;
        this.viName = viName;
        this.inName = inName;
        this.postCode = postCode;
        this.flagFile = flagFile;
        this.enIndex = enIndex;
        this.cnIndex = cnIndex;
        this.jpIndex = jpIndex;
        this.viIndex = viIndex;
        this.inIndex = inIndex;
        this.code = code;
        this.icao = icao;
        this.iso2 = iso2;
    }

    protected CountryModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Name in the given language code (PrefUtil.getLocaleCode: "zh", "ja", "vi", "in"/"id");
     * any other code gives the English name.
     */
    public String getName(String language) {
        if (language == null) {
            return enName;
        }
        switch (language.toLowerCase()) {
            case "zh":
                return cnName;
            case "ja":
                return jpName;
            case "vi":
                return viName;
            case "in":
            case "id":
                return inName;
            default:
                return enName;
        }
    }

    public String getPostCode() {
        return postCode;
    }

    public String getFlagFile() {
        return flagFile;
    }

    public String getEnIndex() {
        return enIndex;
    }

    public String getCnIndex() {
        return cnIndex;
    }

    public String getJpIndex() {
        return jpIndex;
    }

    public String getViIndex() {
        return viIndex;
    }

    public String getInIndex() {
        return inIndex;
    }

    public String getCode() {
        return code;
    }

    public String getIcao() {
        return icao;
    }

    public String getIso2() {
        return iso2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String s : new String[]{enName, cnName, jpName, viName, inName, postCode, flagFile,
                enIndex, cnIndex, jpIndex, viIndex, inIndex, code, icao, iso2}) {
            dest.writeString(s);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {
            return new CountryModel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            return new CountryModel[size];
        }
    };
}
