/*
 * Single callback that receives a qq string for the implementer to act on.
 */
package com.bravazo.wjhApp2.inter;

public interface CallQQListener {
    void callQQ(String qq);
}
