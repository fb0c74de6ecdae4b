/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.bravazo.wjhApp2.bean;

public class PageDatas {
}
