/*
 * Base view lifecycle: initView finds views and addListener wires their handlers.
 */
package com.bravazo.wjhApp2.inter;

public interface IView {
    void addListener();
    void initView();
}
