/*
 * Builds and caches the manager objects for one user. A static table maps each service interface
 * to its implementation class, and getService creates that class by reflection on the first
 * request and returns the same instance afterwards. The constructor opens the user's database
 * through DbConfig, and every manager created here reads that DbUtils through BaseMgr, so the
 * database must exist before the first manager is built. The auth manager passed in is not in the
 * table but answers directly for any type it implements.
 */
package com.up366.logic.common.logic.service;

import com.lidroid.xutils.DbUtils;
import com.up366.common.log.Logger;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.file.IUploadFileMgr;
import com.up366.logic.common.logic.file.UploadFileMgr;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.LogMgr;
import com.up366.logic.course.logic.course.CourseMgr;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.logic.course.logic.detail.active.ActivityMgr;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.logic.course.logic.detail.attachment.AttachmentAudioMgr;
import com.up366.logic.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.logic.course.logic.detail.attachment.video.AttachmentVideoMgr;
import com.up366.logic.course.logic.detail.attachment.video.IAttachmentVideoMgr;
import com.up366.logic.course.logic.detail.book.CourseBookMgr;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.course.logic.detail.count.CountMgr;
import com.up366.logic.course.logic.detail.count.ICountMgr;
import com.up366.logic.course.logic.detail.homework.CourseHomeMgr;
import com.up366.logic.course.logic.detail.homework.ExerciseMgr;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.course.logic.detail.homework.IExerciseMgr;
import com.up366.logic.course.logic.detail.live.CourseLiveMgr;
import com.up366.logic.course.logic.detail.live.ICourseLiveMgr;
import com.up366.logic.course.logic.detail.note.INoteMgr;
import com.up366.logic.course.logic.detail.note.NoteMgr;
import com.up366.logic.course.logic.detail.question.CourseQuestionMgr;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.logic.course.logic.detail.similarquestion.CourseSimilarQueMgr;
import com.up366.logic.course.logic.detail.similarquestion.ICourseSimilarQueMgr;
import com.up366.logic.flipbook.logic.gjsbook.GJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.IGJSFlipbookMgr;
import com.up366.logic.flipbook.logic.gjsbook.booklog.BookLogMgr;
import com.up366.logic.flipbook.logic.gjsbook.booklog.IBookLogMgr;
import com.up366.logic.flipbook.logic.listenbook.FlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.AudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.BigAudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IAudioMgr;
import com.up366.logic.flipbook.logic.listenbook.exercise.IBigAudioMgr;
import com.up366.logic.flipbook.logic.speech.ISpeechMgr;
import com.up366.logic.flipbook.logic.speech.SpeechMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.audio.SpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.flipbook.logic.speech.record.SpeechRecordMgr;
import com.up366.logic.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.logic.flipbook.logic.speech.video.SpeechMulitVideoMgr;
import com.up366.logic.flipbook.logic.video.IVideoMgr;
import com.up366.logic.flipbook.logic.video.VideoMgr;
import com.up366.logic.homework.logic.audio.HWAudioMgr;
import com.up366.logic.homework.logic.audio.IHWAudioMgr;
import com.up366.logic.homework.logic.dictdata.DictDataMgr;
import com.up366.logic.homework.logic.dictdata.IDictDataMgr;
import com.up366.logic.homework.logic.video.HWVideoMgr;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.homework.logic.video.IOnlineVideoMgr;
import com.up366.logic.homework.logic.video.OnlineVideoMgr;
import com.up366.logic.homework.logic.wrongnote.IWrongnoteMgr;
import com.up366.logic.homework.logic.wrongnote.WrongnoteMgr;
import com.up366.logic.market.logic.IMarketMgr;
import com.up366.logic.market.logic.MarketMgr;
import com.up366.logic.mine.logic.account.AccountMgr;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.logic.mine.logic.account.buy.BuyMgr;
import com.up366.logic.mine.logic.account.buy.IBuyMgr;
import com.up366.logic.mine.logic.alertuserinfo.AlertInfoMgr;
import com.up366.logic.mine.logic.alertuserinfo.IAlertInfoMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.feedback.FeedBackMgr;
import com.up366.logic.mine.logic.feedback.IFeedBackMgr;
import com.up366.logic.mine.logic.interal.IIntegralRuleMgr;
import com.up366.logic.mine.logic.interal.IntegralRuleMgr;
import com.up366.logic.mine.logic.joinclass.IJoinClassMgr;
import com.up366.logic.mine.logic.joinclass.JoinClassMgr;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.logic.mine.logic.messages.MessageMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.PersonalMgr;
import com.up366.logic.mine.logic.register.IRegisterMgr;
import com.up366.logic.mine.logic.register.RegisterMgr;
import com.up366.logic.mine.logic.versionupgrade.IVersionUpgradeMgr;
import com.up366.logic.mine.logic.versionupgrade.VersionUpgradeMgr;
import com.up366.logic.resources.logic.IResourcesMgr;
import com.up366.logic.resources.logic.ResourcesMgr;
import com.up366.logic.selfstudy.ISelfStudyQueMgr;
import com.up366.logic.selfstudy.SelfStudyQueMgr;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.VCourseMgr;
import com.up366.logic.vcourse.logic.video.IVKVideoMgr;
import com.up366.logic.vcourse.logic.video.VKVideoMgr;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * @Description: 提供访问指定服务实例的接口
 */
public class MgrFactory {

	/**
	 * 保存接口实例间的映射关系
	 */
	private final static HashMap<Class<?>, Class<?>> serviceImpMap = new HashMap<Class<?>, Class<?>>();
	/**
	 * 保存指定接口及对应的服务实例的映射关系，接口类型，实例服务
	 */
	private final HashMap<Class<?>, BaseMgr> serviceMap = new HashMap<Class<?>, BaseMgr>();
	
	/**
	 * This stays null when the factory is built with a null auth manager. BaseMgr's constructor
	 * calls configDebug on this value, so no manager can be created in that case.
	 */
	private DbUtils dbUtils = null;
	/**
	 * ContextMgr passes its own instance here. getService returns it for any requested type it
	 * implements, before the cache is consulted.
	 */
	private final IAuthMgr authMgr;

	//注册接口类型及对应的实现类型
	static {
		// The table is filled once when the class loads and only read afterwards. Each listed
		// implementation must extend BaseMgr and have a public constructor taking MgrFactory, or
		// getService returns null for that interface. Keys are the exact types callers pass, so a
		// type that is not itself a key finds no entry.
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
		serviceImpMap.put(ICourseLiveMgr.class, CourseLiveMgr.class);
		serviceImpMap.put(IFeedBackMgr.class, FeedBackMgr.class);
		serviceImpMap.put(INoteMgr.class, NoteMgr.class);
		serviceImpMap.put(IVCourseMgr.class, VCourseMgr.class);
		serviceImpMap.put(IResourcesMgr.class, ResourcesMgr.class);
		serviceImpMap.put(IVKVideoMgr.class, VKVideoMgr.class);
		serviceImpMap.put(ICourseSimilarQueMgr.class, CourseSimilarQueMgr.class);
		serviceImpMap.put(IHWAudioMgr.class, HWAudioMgr.class);
		serviceImpMap.put(IBookLogMgr.class, BookLogMgr.class);
		//自测
		serviceImpMap.put(ISelfStudyQueMgr.class, SelfStudyQueMgr.class);
		serviceImpMap.put(IUploadFileMgr.class, UploadFileMgr.class);
		//添加exercise
		serviceImpMap.put(IExerciseMgr.class, ExerciseMgr.class);
	}
	
	public MgrFactory(IAuthMgr authMgr) {
		this.authMgr = authMgr;
		if(authMgr != null){
			// Example: a user with uid 1001 gets the DbUtils that DbConfig returns for the string
			// "1001", since concatenating with "" turns the int into a string.
			dbUtils = DbConfig.getDbUtilsByStuId("" + authMgr.getUserInfo().getUid());
			// This lets the DbUtils wrap its operations in transactions.
			dbUtils.configAllowTransaction(true);
		}
	}

    /**
     * 获取指定接口的服务提供对象，从serviceMap查找，查找不到则到serviceImpMap中找出对应的class并创建实例，并添加指定接口与服务对象，然后返回对应的服务对象。
     *
     * @param clazz
     * 接口类型
     * @return 服务对象
     */
	@SuppressWarnings("unchecked")
	public synchronized <T> T getService(Class<T> clazz) {
		// The method is synchronized on the factory, so two threads asking for the same interface
		// cannot both construct it. Trace for an interface X registered to a class XMgr that
		// extends BaseMgr: X is not the auth manager and is not cached, so XMgr(MgrFactory) is
		// invoked with this factory, stored under X and returned. The next call for X returns that
		// same object from serviceMap.
		T service = null;
		// This is checked before the cache, so the auth manager is never looked up in
		// serviceImpMap.
		if (clazz.isInstance(authMgr)) {
			return (T) authMgr;
		}
		//尝试从序列的服务对象列表中获取，serviceMap缓存已提供过的服务对象
		service = (T) serviceMap.get(clazz);
		//已提供过则直接返回
		if (clazz.isInstance(service)) {
			return service;
		}
		// This is reached when the object cached under this key does not implement it, and null is
		// returned instead of that object.
		if (service != null) {
			Logger.error("service != null");
			return null;
		}
		//使用反射机制创建服务提供对象
		try {
			//根据接口从缓存中获取对应的实例类
			Class<?> implClass = serviceImpMap.get(clazz);
			//检查实现类是否继承自BaseMgr，否则报错
			if(implClass == null || !BaseMgr.class.isAssignableFrom(implClass)){
				// An interface missing from serviceImpMap arrives here with implClass null, so the
				// log reads 'null is NOT extended from BaseMgr'.
				Logger.error(implClass+" is NOT extended from BaseMgr");
				return null;
			}
			//实例化指定的服务提供对象
			Constructor<?> constructor = implClass.getConstructor(new Class[] { MgrFactory.class });
			// Passing this factory lets the new manager's BaseMgr constructor read this factory's
			// DbUtils. The instance is cached only after construction succeeds, so a failed
			// construction is tried again on the next request.
			BaseMgr instance = (BaseMgr) constructor.newInstance(new Object[] { this });
			serviceMap.put(clazz, instance);
			return (T)instance;
		} catch (InstantiationException e) {
			// Each reflective failure is only logged and falls through to the null return below,
			// leaving nothing cached for this interface.
			Logger.error(e);
		} catch (IllegalAccessException e) {
			Logger.error(e);
		} catch (NoSuchMethodException e) {
			Logger.error(e);
		} catch (InvocationTargetException e) {
			// 构造器中抛出的异常
			Logger.error(e);
		}
		// Only the caught reflective exceptions reach this point, and any other exception
		// propagates to the caller.
		Logger.error("unknown reason to here, will return null implementation for " + clazz);
		return null;
	}

	/**
	 * 返回当前用户的数据库实例对象
	 */
	public DbUtils getDbUtils() {
		// This is the same object for the factory's whole life, or null if the factory was built
		// without an auth manager.
		return dbUtils;
	}
}
