package com.jalvilio.beans;

/**
 * 上传过的图片，DeclarationDao.getPicPaths 由 JsonHelper 解析成列表。
 * No field of it is read anywhere, so it declares none.
 */
public class Pic {
}
