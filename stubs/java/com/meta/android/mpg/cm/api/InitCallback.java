/*
 * Stand-in for the ErSanSan channel ad SDK's init callback, as ErSanSanAdHelper uses it.
 */
package com.meta.android.mpg.cm.api;

/**
 * Answers MetaAdApi.init.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String errorMsg);
}
