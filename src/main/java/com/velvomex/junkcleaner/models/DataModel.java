/*
 * Holds five long values for one item: data, code, cache and APK sizes plus a last-modified date,
 * each exposed through a plain getter and setter with no checks.
 */
package com.velvomex.junkcleaner.models;

public class DataModel {

    /**
     * Fields are package-private and default to 0, so code in this package can read or change them
     * without the accessors.
     */
    long dataSize;
    long codeSize;
    long cacheSize;
    long apkSize;
    long lastModifiedDate;

    public DataModel() {

    }

    public long getApkSize() {
        return apkSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getCodeSize() {

        return codeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

}
