/*
 * Single hook that asks an implementer to refresh its content.
 */
package com.bravazo.wjhApp2.inter;

public interface UpdateFragmentListener {
    void update();
}
