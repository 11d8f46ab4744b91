// Stand-in for the publisher's SDK (served by no registry): the answer to an SDK call.
package com.junhai.sdk.iapi.callback;

public interface ApiCallBack<T> {
    void onFinished(int code, T data);
}
