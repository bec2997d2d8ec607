package com.pelvinia.xyhuser.entity;

/**
 * The user's invitation QR code (userWallet/myQrCode) with the user's name, code and avatar.
 */
public class MyQrCodeVo {

    private String qrCode;

    private String usercode;

    private String username;

    private String headportraitimg;

    public String getQrCode() {
        return qrCode;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadportraitimg() {
        return headportraitimg;
    }
}
