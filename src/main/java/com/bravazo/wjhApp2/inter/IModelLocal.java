/*
 * Generic holder for one typed value, plus untyped values keyed by a type string.
 */
package com.bravazo.wjhApp2.inter;

public interface IModelLocal<T>{
    void setData(T data);
    T getData();
    void setObj(String type,Object data);
    Object getObj(String type);
}
