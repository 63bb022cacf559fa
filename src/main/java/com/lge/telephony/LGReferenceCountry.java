/*
 * One country row of the assisted-dialling table: its index and name, its MCCs (a comma list),
 * country code, international and national dialling prefixes, whether it is in the NANP, its
 * area code and the length of a national number.
 */
package com.lge.telephony;

public class LGReferenceCountry {
    private int index;
    private String countryName;
    private String mccCode;
    private String countryCode;
    private String iddPrefix;
    private String nddPrefix;
    private String nanp;
    private String areaCode;
    private String numLength;

    public LGReferenceCountry() {
    }

    public LGReferenceCountry(int index, String countryName, String mccCode, String countryCode, String iddPrefix, String nddPrefix, String nanp, String areaCode, String numLength) {
        this.index = index;
        this.countryName = countryName;
        this.mccCode = mccCode;
        this.countryCode = countryCode;
        this.iddPrefix = iddPrefix;
        this.nddPrefix = nddPrefix;
        this.nanp = nanp;
        this.areaCode = areaCode;
        this.numLength = numLength;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getMccCode() {
        return mccCode;
    }

    public void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIddPrefix() {
        return iddPrefix;
    }

    public void setIddPrefix(String iddPrefix) {
        this.iddPrefix = iddPrefix;
    }

    public String getNddPrefix() {
        return nddPrefix;
    }

    public void setNddPrefix(String nddPrefix) {
        this.nddPrefix = nddPrefix;
    }

    public String getNanp() {
        return nanp;
    }

    public void setNanp(String nanp) {
        this.nanp = nanp;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getNumLength() {
        return numLength;
    }

    public void setNumLength(String numLength) {
        this.numLength = numLength;
    }
}
