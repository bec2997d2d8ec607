package com.pelvinia.xyhuser.module.home.multitype;

/**
 * A question and answer (灯塔) of cfg/questionList; content is HTML.
 */
public class Lighthouse {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
