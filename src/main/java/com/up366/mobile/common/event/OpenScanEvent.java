package com.up366.mobile.common.event;

/**
 * @ Describe: 打开扫描照片Eventbus
 */
public class OpenScanEvent {
}
