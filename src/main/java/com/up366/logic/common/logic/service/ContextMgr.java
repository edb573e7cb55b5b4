/*
 * Hands out managers for the whole process. The auth manager answers for any type it implements,
 * and every other type comes from a MgrFactory cached per user id. The singleton and its auth
 * manager are created when the class initializes, so GB's callback context must already be
 * available. getService serializes lookups on one lock. The factory map only grows, so a returning
 * user gets their earlier factory and database back.
 */
package com.up366.logic.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.up366.common.global.GB;
import com.up366.logic.mine.logic.authlogin.AuthMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.util.HashMap;

public class ContextMgr {
	//使用锁管理多线程访问
	private static Object globalServiceLocker = new Object();
	//唯一对象
	private static ContextMgr globalServiceCenter = new ContextMgr();
	//保存用户ID与对应的服务提供对象之间的映射关系
	private final HashMap<Integer, MgrFactory> serviceFactories = new HashMap<Integer, MgrFactory>();
	private final IAuthMgr authMgr = new AuthMgr(GB.getCallBack().getContext());
	
	private ContextMgr() {}
	
	/**
	 * 获取指定的服务实例
	 */
	public static <T> T getService(Class<T> clazz) {
		synchronized (globalServiceLocker) {
			return globalServiceCenter.getOrCreateService(clazz);
		}
	}
	
	/**
	 * 获取当前保持的数据库信息
	 */
	public static DbUtils getDbUtils() {
		return globalServiceCenter.getMgrFactory().getDbUtils();
	}

	@SuppressWarnings("unchecked")
	private <T> T getOrCreateService(Class<T> clazz) {
		if(clazz.isInstance(authMgr)){
			return (T) authMgr;
		}
		return getMgrFactory().getService(clazz);
	}

	/**
	 * 从缓存map中获取当前用户的MgrFactory，没有则创建
	 */
	private MgrFactory getMgrFactory() {
		UserInfo student = authMgr.getUserInfo();
		MgrFactory serviceFactory = serviceFactories.get(student.getUid());
		if (serviceFactory == null) {
			serviceFactory = new MgrFactory(authMgr);
			serviceFactories.put(student.getUid(), serviceFactory);
		}
		return serviceFactory;
	}
}
