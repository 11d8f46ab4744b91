// Stand-in for the publisher's SDK (served by no registry): told when the SDK logs the user out by itself.
package com.junhai.sdk.iapi.account;

public interface IAccountActionCallback {
    void onAccountLogout();
}
