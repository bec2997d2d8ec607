/*
 * Holds one message category for display: an id, an icon, a name, the latest message text, an int
 * array of types and a message count. The constructor leaves the count at 0, and only setMsgCount
 * changes it. The icon is typed Object, so any icon form can be stored. The types array is kept
 * and returned as the same reference, so a change to its elements is seen by everyone who holds
 * it.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

/**
 * 消息分类实体
 */

public class MessageCategory {

    private long mId;
    private Object mIcon;
    private int[] types;
    private int mMsgCount;
    private String mName;
    private String newMsg;


  public MessageCategory() {
  }

  public MessageCategory(long id, Object icon, String name, String newMsg, int[] types) {
    mId = id;
    mIcon = icon;
    mName = name;
    this.newMsg = newMsg;
    this.types = types;
  }

  public int[] getTypes() {
    return types;
  }

  public void setTypes(int[] types) {
    this.types = types;
  }

  public int getMsgCount() {
    return mMsgCount;
  }

  public void setMsgCount(int msgCount) {
    mMsgCount = msgCount;
  }

  public long getId() {
    return mId;
  }

  public void setId(long id) {
    mId = id;
  }

  public Object getIcon() {
    return mIcon;
  }

  public void setIcon(Object icon) {
    mIcon = icon;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String getNewMsg() {
    return newMsg;
  }

  public void setNewMsg(String newMsg) {
    this.newMsg = newMsg;
  }


}
