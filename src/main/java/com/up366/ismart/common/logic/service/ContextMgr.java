/*
 * Process-wide service locator: one static instance keeps an auth manager and one MgrFactory per
 * user uid. Factories are created lazily for the uid that the auth manager currently reports.
 * getService holds a global lock while it looks up or creates the factory; getDbUtils does not
 * take that lock.
 */
package com.up366.ismart.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.mine.logic.authlogin.AuthMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

import java.util.HashMap;

public class ContextMgr {

    private static Object globalServiceLocker = new Object();
    private static ContextMgr globalServiceCenter = new ContextMgr();
    /**
     * Keyed by uid; entries are never removed, so returning to an earlier user reuses that user's
     * factory.
     */
    private final HashMap<Integer, MgrFactory> serviceFactories = new HashMap<Integer, MgrFactory>();
    private final IAuthMgr authMgr;

    private ContextMgr() {
        authMgr = new AuthMgr(Up366Application.getGlobalContext());
    }

    public static <T> T getService(Class<T> clazz) {
        synchronized (globalServiceLocker) {
            return globalServiceCenter.getOrCreateService(clazz);
        }
    }
    
    public static DbUtils getDbUtils(){
    	return globalServiceCenter.getMgrFactory().getDbUtils();
    }

    @SuppressWarnings("unchecked")
    private <T> T getOrCreateService(Class<T> clazz) {
        // Any class that the auth manager is an instance of, such as IAuthMgr, gets this single
        // instance instead of a factory service.
        if (clazz.isInstance(authMgr)) {
            return (T) authMgr;
        }
        return getMgrFactory().getService(clazz);
    }

    private MgrFactory getMgrFactory() {
        UserInfo student = authMgr.getUserInfo();
        // The uid is read on every call, so a change of user switches factories on the next
        // lookup.
        MgrFactory serviceFactory = serviceFactories.get(student.getUid());
        if (serviceFactory == null) {
            serviceFactory = new MgrFactory(authMgr);
            serviceFactories.put(student.getUid(), serviceFactory);
        }
        return serviceFactory;
    }
}
