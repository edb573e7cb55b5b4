/*
 * Maps manager interfaces to implementation classes in one static table, and builds managers
 * lazily by reflection, one instance per requested interface per factory. Each manager receives
 * the factory itself in its constructor. The auth manager passed at construction is returned
 * directly for any type it implements and is never built or cached. A non-null auth manager also
 * makes the constructor open a database handle for that user's uid, which getDbUtils then hands
 * out. getService is synchronized, so lookups and the cache it fills go through one lock.
 */
package com.up366.ismart.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.up366.common.log.Logger;
import com.up366.ismart.common.logic.dao.DbConfig;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.log.LogMgr;
import com.up366.ismart.common.logic.push.IMessagePushMgr;
import com.up366.ismart.common.logic.push.MessagePushMgr;
import com.up366.ismart.course.logic.course.CourseMgr;
import com.up366.ismart.course.logic.course.ICourseMgr;
import com.up366.ismart.course.logic.detail.active.ActivityMgr;
import com.up366.ismart.course.logic.detail.active.IActivityMgr;
import com.up366.ismart.course.logic.detail.attachment.AttachmentAudioMgr;
import com.up366.ismart.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.ismart.course.logic.detail.attachment.video.AttachmentVideoMgr;
import com.up366.ismart.course.logic.detail.attachment.video.IAttachmentVideoMgr;
import com.up366.ismart.course.logic.detail.book.CourseBookMgr;
import com.up366.ismart.course.logic.detail.book.ICourseBookMgr;
import com.up366.ismart.course.logic.detail.count.CountMgr;
import com.up366.ismart.course.logic.detail.count.ICountMgr;
import com.up366.ismart.course.logic.detail.homework.CourseHomeMgr;
import com.up366.ismart.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.ismart.course.logic.detail.question.CourseQuestionMgr;
import com.up366.ismart.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.ismart.flipbook.logic.gjsbook.GJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.AudioMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.BigAudioMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.ismart.flipbook.logic.listenbook.exercise.IBigAudioMgr;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.logic.speech.SpeechMgr;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.audio.SpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.flipbook.logic.speech.record.SpeechRecordMgr;
import com.up366.ismart.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.ismart.flipbook.logic.speech.video.SpeechMulitVideoMgr;
import com.up366.ismart.flipbook.logic.video.IVideoMgr;
import com.up366.ismart.flipbook.logic.video.VideoMgr;
import com.up366.ismart.homework.logic.dictdata.DictDataMgr;
import com.up366.ismart.homework.logic.dictdata.IDictDataMgr;
import com.up366.ismart.homework.logic.video.HWVideoMgr;
import com.up366.ismart.homework.logic.video.IHWVideoMgr;
import com.up366.ismart.homework.logic.video.IOnlineVideoMgr;
import com.up366.ismart.homework.logic.video.OnlineVideoMgr;
import com.up366.ismart.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.ismart.homework.logic.wrongnote.WrongnoteMgr;
import com.up366.ismart.market.logic.IMarketMgr;
import com.up366.ismart.market.logic.MarketMgr;
import com.up366.ismart.mine.logic.account.AccountMgr;
import com.up366.ismart.mine.logic.account.IAccountMgr;
import com.up366.ismart.mine.logic.account.buy.BuyMgr;
import com.up366.ismart.mine.logic.account.buy.IBuyMgr;
import com.up366.ismart.mine.logic.alertuserinfo.AlertInfoMgr;
import com.up366.ismart.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.interal.IIntegralRuleMgr;
import com.up366.ismart.mine.logic.interal.IntegralRuleMgr;
import com.up366.ismart.mine.logic.joinclass.IJoinClassMgr;
import com.up366.ismart.mine.logic.joinclass.JoinClassMgr;
import com.up366.ismart.mine.logic.messages.IMessageMgr;
import com.up366.ismart.mine.logic.messages.MessageMgr;
import com.up366.ismart.mine.logic.personalinfo.IPersonalMgr;
import com.up366.ismart.mine.logic.personalinfo.PersonalMgr;
import com.up366.ismart.mine.logic.register.IRegisterMgr;
import com.up366.ismart.mine.logic.register.RegisterMgr;
import com.up366.ismart.mine.logic.versionupgrade.IVersionUpgradeMgr;
import com.up366.ismart.mine.logic.versionupgrade.VersionUpgradeMgr;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class MgrFactory {

    /**
     * Static and filled once by the static block; keys are the interfaces callers ask for, values
     * the classes to build. Only listed keys resolve: asking for an implementation class such as
     * CourseMgr.class finds no entry and yields null.
     */
    private static final HashMap<Class<?>, Class<?>> serviceImpMap = new HashMap<Class<?>, Class<?>>();
    /**
     * Per-factory cache keyed by the requested interface, so every later request for that type
     * returns the same instance; only touched inside the synchronized getService.
     */
    private final HashMap<Class<?>, BaseMgr> serviceMap = new HashMap<Class<?>, BaseMgr>();
    /**
     * May be null; then getService never matches it, because isInstance(null) is false, and a
     * request for IAuthMgr falls through to serviceImpMap, which has no entry for it, so it
     * returns null.
     */
    private final IAuthMgr authMgr;

    /**
     * With null, no database is opened and getDbUtils keeps returning null. The dbUtils field
     * initializer further down runs before this body despite its later position, so it does not
     * wipe the value assigned here.
     */
    public MgrFactory(IAuthMgr authMgr) {
        this.authMgr = authMgr;
        if (authMgr != null) {
            dbUtils = DbConfig.getDbUtilsByStuId(String.valueOf(authMgr.getUserInfo().getUid()));
            dbUtils.configAllowTransaction(true);
        }
    }

    static {
        serviceImpMap.put(IVersionUpgradeMgr.class, VersionUpgradeMgr.class);
        serviceImpMap.put(IFlipbookMgr.class, FlipbookMgr.class);
        serviceImpMap.put(IAudioMgr.class, AudioMgr.class);
        serviceImpMap.put(IBigAudioMgr.class, BigAudioMgr.class);
        serviceImpMap.put(IBuyMgr.class, BuyMgr.class);
        serviceImpMap.put(IRegisterMgr.class, RegisterMgr.class);
        serviceImpMap.put(IJoinClassMgr.class, JoinClassMgr.class);
        serviceImpMap.put(IAccountMgr.class, AccountMgr.class);
        serviceImpMap.put(IPersonalMgr.class, PersonalMgr.class);
        serviceImpMap.put(IAlertInfoMgr.class, AlertInfoMgr.class);
        serviceImpMap.put(IIntegralRuleMgr.class, IntegralRuleMgr.class);
        serviceImpMap.put(IMessageMgr.class, MessageMgr.class);
        serviceImpMap.put(IMessagePushMgr.class, MessagePushMgr.class);
        serviceImpMap.put(ILogMgr.class, LogMgr.class);
        serviceImpMap.put(ISpeechAudioMgr.class, SpeechAudioMgr.class);
        serviceImpMap.put(ISpeechRecordMgr.class, SpeechRecordMgr.class);
        serviceImpMap.put(ISpeechMulitVideoMgr.class, SpeechMulitVideoMgr.class);
        serviceImpMap.put(ISpeechMgr.class, SpeechMgr.class);
        serviceImpMap.put(IDictDataMgr.class, DictDataMgr.class);
        serviceImpMap.put(IWrongnoteMgr.class, WrongnoteMgr.class);
        serviceImpMap.put(IHWVideoMgr.class, HWVideoMgr.class);
        serviceImpMap.put(IOnlineVideoMgr.class, OnlineVideoMgr.class);
        serviceImpMap.put(IMarketMgr.class, MarketMgr.class);
        serviceImpMap.put(IActivityMgr.class, ActivityMgr.class);
        serviceImpMap.put(ICountMgr.class, CountMgr.class);
        serviceImpMap.put(ICourseMgr.class, CourseMgr.class);
        serviceImpMap.put(IGJSFlipbookMgr.class, GJSFlipbookMgr.class);
        serviceImpMap.put(ICourseQuestionMgr.class, CourseQuestionMgr.class);
        serviceImpMap.put(ICourseBookMgr.class, CourseBookMgr.class);
        serviceImpMap.put(IVideoMgr.class, VideoMgr.class);
        serviceImpMap.put(ICourseHomeMgr.class, CourseHomeMgr.class);
        serviceImpMap.put(IAttachmentAudioMgr.class, AttachmentAudioMgr.class);
        serviceImpMap.put(IAttachmentVideoMgr.class, AttachmentVideoMgr.class);
    }

    /**
     * Resolution order: the auth manager if it implements the type, then the cached instance, then
     * a new reflectively built one that is cached. Failed builds are not cached, so the next call
     * tries again. The lock is reentrant, so a manager's constructor may call getService on the
     * factory it receives, but its own instance is cached only after that constructor returns.
     */
    @SuppressWarnings("unchecked")
	public synchronized <T> T getService(Class<T> classType) {
        Object service; // must not declare by BaseMgr
        if (classType.isInstance(authMgr)) {
            service = authMgr;
        } else {
            service = serviceMap.get(classType);
            // Entries are stored under the key they were built for, so a non-null mismatch should
            // not occur; it is only logged and turned into null, not replaced.
            if (!classType.isInstance(service)) {
                if (service != null) {
                    Logger.error("service != null");
                    service = null;
                } else {
                    try {
                        Class<?> classImpl = serviceImpMap.get(classType);
                        // Covers both an unregistered type and a registered class that is not a
                        // BaseMgr; in the first case the message prints null.
                        if (classImpl == null || !BaseMgr.class.isAssignableFrom(classImpl)) {
                            Logger.error(classImpl + " is NOT extended from BaseMgr");
                            return null;
                        }
                        // getConstructor finds only public constructors, so a non-public one ends
                        // in NoSuchMethodException below.
                        Constructor<?> cons = classImpl.getConstructor(MgrFactory.class);
                        // An exception thrown inside the manager's constructor arrives wrapped in
                        // InvocationTargetException.
                        service = cons.newInstance(this);
                        serviceMap.put(classType, (BaseMgr) service);
                        return (T) service;
                    } catch (InstantiationException e) {
                        Logger.error(e);
                    } catch (IllegalAccessException e) {
                        Logger.error(e);
                    } catch (NoSuchMethodException e) {
                        Logger.error(e);
                    } catch (InvocationTargetException e) {
                        Logger.error(e);
                    }
                    // Reached only after one of the caught reflection errors; nothing was cached.
                    Logger.error("unknown reason to here, will return null implementation for " + classType);
                    service = null;
                }
            }
        }
        return (T) service;
    }

    /**
     * Assigned only by the constructor, for a non-null auth manager; one handle per factory.
     */
    private DbUtils dbUtils = null;

    public DbUtils getDbUtils() {
        return dbUtils;
    }
}
