/*
 * Nests a category's majors under it. The nested bean serves two roles: a major read from the
 * list, and a row the client builds itself through the six-argument constructor, so that category
 * heads and majors can share one sticky list.
 */
package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A category of majors (cfg/schoolProfeList) with its majors in professionTypeDate.
 */
public class SchoolProVo {

    private String professionType;

    /**
     * The getter returns the stored list itself, or null if the category has no list.
     */
    private List<ProfessionTypeDateBean> professionTypeDate;

    public String getProfessionType() {
        return professionType;
    }

    public List<ProfessionTypeDateBean> getProfessionTypeDate() {
        return professionTypeDate;
    }

    /**
     * One major. itemType is client-side: 1 for a major row, 2 for a category head of the
     * sticky list.
     */
    public static class ProfessionTypeDateBean {

        private String id;

        private String code;

        private String name;

        private String level;

        private String parentCode;

        /**
         * A primitive int, so a bean made with the no-arg constructor reads itemType 0, which is
         * neither 1 nor 2, until setItemType is called.
         */
        private int itemType;

        public ProfessionTypeDateBean() {
        }

        /**
         * itemType comes first. For example, (2, id, code, name, level, parentCode) gives a
         * category head, and the same call with 1 gives a major row.
         */
        public ProfessionTypeDateBean(int itemType, String id, String code, String name, String level, String parentCode) {
            this.itemType = itemType;
            this.id = id;
            this.code = code;
            this.name = name;
            this.level = level;
            this.parentCode = parentCode;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * name and itemType are the only fields that can change after construction.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public String getParentCode() {
            return parentCode;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
