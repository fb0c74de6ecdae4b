/*
 * Implementers must provide both this Bundle overload of initView and the no-argument one from
 * IView.
 */
package com.bravazo.wjhApp2.inter;

import android.os.Bundle;

public interface IMainView extends IView {
    void initView(Bundle savedInstanceState);
    void updateVersion();
}
