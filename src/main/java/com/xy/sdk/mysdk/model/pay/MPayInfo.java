/*
 * Plain holder for an order, filled through public fields or setters; the setters store their
 * argument as given, with no checks.
 */
package com.xy.sdk.mysdk.model.pay;

/**
 * The game's order: amount (dmoney, yuan), cp order (doid), role (drid, drname, drlevel), server (dsid,
 * dsname), product and the cp's extra data (dext). access_token is filled in from the login when empty.
 */
public class MPayInfo {
    /**
     * Starts empty rather than null, which is the state in which the login token gets filled in.
     */
    public String access_token = "";
    /**
     * Float amount in yuan, for example 6.0f; it stays 0 until set.
     */
    public float dmoney;
    /**
     * Defaults to "CNY", so callers only need to set it for another currency.
     */
    public String currenty = "CNY";
    /**
     * Like every String field here it starts as "", so unset fields read as empty text rather than
     * null unless a setter is given null.
     */
    public String doid = "";
    public String drid = "";
    public String drname = "";
    /**
     * Role level; like productNum it defaults to 0 when the game leaves it unset.
     */
    public int drlevel;
    public String dsid = "";
    public String dsname = "";
    public String productId = "";
    public String productName = "";
    /**
     * Count of products in the order; 0 if never set.
     */
    public int productNum;
    public String productDesc = "";
    /**
     * Kept separate from ext below; both are passed through as given.
     */
    public String dext = "";
    public String ext = "";

    /**
     * Each getter returns its field unchanged and each setter overwrites it, so the public fields
     * and the accessors always show the same value.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public float getDmoney() {
        return dmoney;
    }

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public String getCurrenty() {
        return currenty;
    }

    public void setCurrenty(String currenty) {
        this.currenty = currenty;
    }

    public String getDoid() {
        return doid;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public int getDrlevel() {
        return drlevel;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getDext() {
        return dext;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
