/*
 * Holds what a prepareBuy lookup returned for one asin. That covers whether buy and sample are
 * offered, the prices, and the hmac, encrypted device id and session id that a later buy request
 * sends back. The two shorter constructors make an empty record with both flags false and every
 * string null; one of them also keeps the exception that caused the failure.
 */
package com.selvivo.android.kcp.tos;

public class StoreData {

    /**
     * hmac, encDevId and sid have no setters. StoreService copies only the non-null ones into buy
     * parameters, so null means the parameter is omitted.
     */
    private String asin, hmac, encDevId, bookPrice, sid;
    private String ourPrice;
    private String ourCurrency;
    private boolean buyBookAvailable;
    private boolean sampleBookAvailable;
    private Exception operationFailedException;

    public StoreData(String asin, boolean buyBookAvailable, boolean sampleBookAvailable,
                     String bookPrice, String ourPrice, String ourCurrency, String hmac, String encDevId,
                     String sid) {
        this.asin = asin;
        this.buyBookAvailable = buyBookAvailable;
        this.sampleBookAvailable = sampleBookAvailable;
        this.bookPrice = bookPrice;
        this.ourPrice = ourPrice;
        this.ourCurrency = ourCurrency;
        this.hmac = hmac;
        this.encDevId = encDevId;
        this.sid = sid;
    }

    public StoreData(String asin, Exception operationFailedException) {
        this(asin, false, false, null, null, null, null, null, null);
        this.operationFailedException = operationFailedException;
    }

    public StoreData(String asin) {
        this(asin, false, false, null, null, null, null, null, null);
    }

    public boolean isBuyBookAvailable() {
        return buyBookAvailable;
    }

    public void setBuyBookAvailable(boolean buyBookAvailable) {
        this.buyBookAvailable = buyBookAvailable;
    }

    public boolean isSampleBookAvailable() {
        return sampleBookAvailable;
    }
    public void setSampleBookAvailable(boolean sampleBookAvailable) {
        this.sampleBookAvailable = sampleBookAvailable;
    }

    public String getBookPrice() {
        return bookPrice;
    }
    public void setBookPrice(String bookPrice) {
        this.bookPrice = bookPrice;
    }

    public String getHmac() {
        return hmac;
    }
    public String getEncDevId() {
        return encDevId;
    }
    /**
     * Set only by the two-argument constructor; it is null for every other instance.
     */
    public Exception getOperationFailedException() { return operationFailedException; }
    public String getAsin() {
        return asin;
    }
    public String getSid() {
        return sid;
    }

    public String getOurPrice() {
        return ourPrice;
    }

    public String getOurCurrency() {
        return ourCurrency;
    }

}
