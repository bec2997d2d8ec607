package com.pelvinia.xyhuser.entity;

/**
 * The user's join-team application (orderSend/joinTeamInfo); id is null when there is none.
 * teamUserTypes: 24 rider, 26 floor lead, else partner. extends1 is the review state "0" reviewing,
 * "1" approved, "2" rejected, with the reason in extends2.
 */
public class JoinTeamInfo {

    private Long id;

    private int teamUserTypes;

    private String extends1;

    private String extends2;

    private String gradeName;

    private String professionalName;

    private String username;

    private String mobile;

    public Long getId() {
        return id;
    }

    public int getTeamUserTypes() {
        return teamUserTypes;
    }

    public String getExtends1() {
        return extends1;
    }

    public String getExtends2() {
        return extends2;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getProfessionalName() {
        return professionalName;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }
}
