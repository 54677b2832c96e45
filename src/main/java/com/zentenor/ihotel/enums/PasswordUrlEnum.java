/*
 * Pairs each device operation (device details, card, fingerprint, password) with a url string and
 * a Chinese description. Only url has a getter.
 */
package com.zentenor.ihotel.enums;

public enum PasswordUrlEnum {
    Device_Info("getDeviceInfo", "获取设备详情"),
    Card_Info("addCardInfo", "添加卡片"),
    Fingerprint_Data("addFingerprintData", "下发指纹"),
    Password("addPassword", "下发密码");
    String url;
    String dsc;
    PasswordUrlEnum(String url, String dsc){
        this.url = url;
        this.dsc = dsc;
    }

    public String getUrl() {
        return url;
    }
}
