/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served here).
 * Options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating }

    private boolean openGps;
    private boolean needAddress;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needLocationDescribe;
    private boolean needLocationPoiList;
    /**
     * openGps and locationMode are only stored; this stub's LocationClient never reads them, while
     * the Baidu SDK uses them to choose how it positions.
     */
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isNeedAddress() { return needAddress; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public int getScanSpan() { return scanSpan; }
    /** Interval between fixes in ms; below 1000 means one fix per start(). */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public boolean isNeedLocationDescribe() { return needLocationDescribe; }
    public void setIsNeedLocationDescribe(boolean need) { this.needLocationDescribe = need; }
    public boolean isNeedLocationPoiList() { return needLocationPoiList; }
    public void setIsNeedLocationPoiList(boolean need) { this.needLocationPoiList = need; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
}
