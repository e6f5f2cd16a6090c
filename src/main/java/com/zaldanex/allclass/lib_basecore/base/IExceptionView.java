/*
 * Contract for showing error, empty, no-network and weak-network screens with a message, and for
 * hiding them.
 */
package com.zaldanex.allclass.lib_basecore.base;

public interface IExceptionView {
    void showErrorResponeseUI(String tips);
    void showEmptyUI(String tips);
    void showNoNetWorkUI(String tips);
    void showWeakNetWorkUI(String tips);
    void hideErrorUI();
}
