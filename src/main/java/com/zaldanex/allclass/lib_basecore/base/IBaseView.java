/*
 * Adds loading-indicator show and hide calls to the exception-screen contract.
 */
package com.zaldanex.allclass.lib_basecore.base;

public interface IBaseView extends IExceptionView{

    void showLoading();
    void showLoading(String tips);
    void hideLoading();
}
