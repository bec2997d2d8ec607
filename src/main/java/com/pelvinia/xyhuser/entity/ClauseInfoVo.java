package com.pelvinia.xyhuser.entity;

/**
 * A clause (条款) of cfg/findInfClauseInfoList; content is HTML shown in a WebView.
 */
public class ClauseInfoVo {

    private String content;

    public String getContent() {
        return content;
    }
}
