package com.pelvinia.xyhuser.entity;

/**
 * The extras of a JPush message: type selects the action, data is a JSON string or text and music
 * the text to speak.
 */
public class JPushExtraVo {

    private String type;

    private String data;

    private String music;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMusic() {
        return music;
    }
}
