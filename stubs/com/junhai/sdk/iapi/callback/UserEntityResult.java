// Stand-in for the publisher's SDK (served by no registry): the user that a login gives.
package com.junhai.sdk.iapi.callback;

import com.junhai.sdk.database.entity.UserEntity;

public class UserEntityResult {

    private final UserEntity userEntity;

    public UserEntityResult(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public UserEntity getUserEntity() {
        return userEntity;
    }
}
