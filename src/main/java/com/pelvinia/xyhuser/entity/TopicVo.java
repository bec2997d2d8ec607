/*
 * Read-only topic record whose products are reused CommodityVo entries. The class writes no field,
 * so an unset id reads 0 and everything else reads null.
 */
package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A product topic (专题) of the home data, with its products.
 */
public class TopicVo {

    private long id;

    private String topicName;

    private String keywordDesc;

    private String topicImg;

    private List<CommodityVo> busProductVoList;

    public long getId() {
        return id;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getKeywordDesc() {
        return keywordDesc;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public List<CommodityVo> getBusProductVoList() {
        return busProductVoList;
    }
}
