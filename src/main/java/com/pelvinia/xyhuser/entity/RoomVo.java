/*
 * Mutable id and name pair. It has no equals override, so two rooms that share an id still compare
 * unequal.
 */
package com.pelvinia.xyhuser.entity;

/**
 * A dormitory room of a building, from cfg/schoolRoomList.
 */
public class RoomVo {

    private String id;

    private String name;

    public RoomVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
