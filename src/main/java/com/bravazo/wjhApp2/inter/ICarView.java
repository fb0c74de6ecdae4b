/*
 * Adds only header setup to the initView and addListener lifecycle of IView.
 */
package com.bravazo.wjhApp2.inter;

public interface ICarView extends  IView {
    void initHead();
}
