// Stand-in for the publisher's SDK (served by no registry): a signed-in user.
package com.junhai.sdk.database.entity;

public class UserEntity {

    private String userId;
    private String userName;
    private String accessToken;
    private String tempToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getTempToken() {
        return tempToken;
    }

    @Override
    public String toString() {
        return "userId=" + userId + " userName=" + userName + " accessToken=" + accessToken;
    }
}
