/*
 * Empty event; its type alone signals a logout.
 */
package com.up366.ismart.common.event_bus;

public class AuthLogout {
	//退出登录消息
}
