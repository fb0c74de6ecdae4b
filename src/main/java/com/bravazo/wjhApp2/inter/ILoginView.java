/*
 * A view that a caller fills with a username and a password.
 */
package com.bravazo.wjhApp2.inter;

public interface ILoginView extends IView {
    void setLoginInfo(String username,String password);
}
