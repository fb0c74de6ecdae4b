/*
 * Receives first-level categories as CategoryBase objects and second-level ones as maps, plus wait
 * hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.CategoryBase;

import java.util.List;
import java.util.Map;

public interface ICategoryFragmentView extends IView {
    void initHead();
    void setClass1Data(List<CategoryBase> class1Data);
    void setClass2Data(List<Map<String,Object>> class2Data);
    void showWait();
    void hideWait();
}
