/*
 * Carries the details of a book purchase: user, session and book ids, store receipt and
 * transaction data, locale price and codes, metadata, and an optional subscription length. The
 * fields are protected, so subclasses can read and write them directly as well as through the
 * accessors. purchaseType starts as "ANDROID" and has a getter but no setter, so only a subclass
 * can change it. toString lists every field by name.
 */
package com.solvoto.devel.communication.library;

public class PostBookPurchaseRequest {
    /**
     * userId and bookId are primitives that read 0 when unset; the boxed and String fields below
     * stay null until set.
     */
    protected int userId;

    protected String sessionId;
    protected int bookId;
    protected String storeReceipt;
    protected String storeTransactionId;
    /**
     * A boxed Long, so a missing transaction date is null rather than 0, and toString prints it as
     * null.
     */
    protected Long storeTransactionDate;
    /**
     * Set at construction and never changed by this class; getPurchaseType returns it and no
     * setter exists.
     */
    protected String purchaseType = "ANDROID";
    /**
     * A boxed Float may be null when no price is set. As a binary float it holds an approximation,
     * so 0.1f is not exactly 0.1.
     */
    protected Float localePrice;
    protected String metadata;
    protected String localeCountryCode;
    protected String localeCurrencyCode;
    protected Integer subscriptionLengthInDays;

    @Override
    public String toString() {
        // Builds the text by concatenation, wrapping String fields in single quotes and printing
        // null values as the word null. For example, an unset metadata prints as metadata='null'.
        return "PostBookPurchaseRequest{" +
                "userId=" + userId +
                ", sessionId='" + sessionId + '\'' +
                ", bookId=" + bookId +
                ", storeReceipt='" + storeReceipt + '\'' +
                ", storeTransactionId='" + storeTransactionId + '\'' +
                ", storeTransactionDate=" + storeTransactionDate +
                ", purchaseType='" + purchaseType + '\'' +
                ", localePrice=" + localePrice +
                ", metadata='" + metadata + '\'' +
                ", localeCountryCode='" + localeCountryCode + '\'' +
                ", localeCurrencyCode='" + localeCurrencyCode + '\'' +
                ", subscriptionLengthInDays=" + subscriptionLengthInDays +
                '}';
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getStoreReceipt() {
        return storeReceipt;
    }

    public void setStoreReceipt(String storeReceipt) {
        this.storeReceipt = storeReceipt;
    }

    /**
     * A read-only accessor whose value comes from the field initialiser or from a subclass.
     */
    public String getPurchaseType() {
        return purchaseType;
    }

    public Float getLocalePrice() {
        return localePrice;
    }

    public void setLocalePrice(Float localePrice) {
        this.localePrice = localePrice;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getStoreTransactionId() {
        return storeTransactionId;
    }

    public void setStoreTransactionId(String storeTransactionId) {
        this.storeTransactionId = storeTransactionId;
    }

    public Long getStoreTransactionDate() {
        return storeTransactionDate;
    }

    public void setStoreTransactionDate(Long storeTransactionDate) {
        this.storeTransactionDate = storeTransactionDate;
    }

    public String getLocaleCountryCode() {
        return localeCountryCode;
    }

    public void setLocaleCountryCode(String localeCountryCode) {
        this.localeCountryCode = localeCountryCode;
    }

    public String getLocaleCurrencyCode() {
        return localeCurrencyCode;
    }

    public void setLocaleCurrencyCode(String localeCurrencyCode) {
        this.localeCurrencyCode = localeCurrencyCode;
    }

    public Integer getSubscriptionLengthInDays() {
        return subscriptionLengthInDays;
    }

    public void setSubscriptionLengthInDays(Integer subscriptionLengthInDays) {
        this.subscriptionLengthInDays = subscriptionLengthInDays;
    }
}
