/*
 * Adds header setup to the IView lifecycle.
 */
package com.bravazo.wjhApp2.inter;

public interface IMyFragView extends  IView {
    void initHead();
}
