/*
 * Result listener for config requests: the data on success, a message text on error, and version
 * data through its own method.
 */
package com.ralbetec.android.config.library.interfaces;

import com.ralbetec.android.config.library.bean.VerData;

public interface IConfigCallback<T> {
    void onSuccess(T data);

    void onError(String msg);

    void onSuccessVerData(VerData verData);
}
