package com.up366.common.bus;

/** SD卡空间过小无法再下载 */
public class SDCardNoSpace {

}
