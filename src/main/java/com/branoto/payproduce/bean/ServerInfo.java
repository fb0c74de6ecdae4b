package com.branoto.payproduce.bean;

/**
 * 商家服务器信息，只作为参数传递。
 */
public class ServerInfo {
}
