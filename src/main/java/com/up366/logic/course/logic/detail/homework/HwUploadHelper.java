/*
 * Submits a student's homework answers. It picks the answer XML and finds the local picture and
 * recording files named in it. It turns recordings into mp3, swaps local paths in the XML for
 * download URLs, and stores the answer log, one log per file and a batch progress record through
 * ILogMgr. Uploading runs as a chain of global tasks: uploadToServer takes one pending HomeworkLog
 * and posts it, each success calls uploadToServer again, and once no log is left the attachment
 * uploader is started. The shared HwUploadInfo, keyed by a random batch id, is reloaded on every
 * response to count down pending tasks and post UploadEvent codes.
 */
package com.up366.logic.course.logic.detail.homework;

import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.event_bus.UploadEvent;
import com.up366.logic.common.logic.file.IUploadFileMgr;
import com.up366.logic.common.logic.file.UploadFileLog;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.Wav2mp3Util;
import com.up366.logic.common.utils.file.alifile.AliFileMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.logic.homework.HomeworkTestData;
import com.up366.logic.homework.logic.homework.model.HomeworkLog;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.homework.logic.utils.XmlUtils;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public class HwUploadHelper {
	
	/**
	 * Each pattern matches a whole url or answer_url element whose text holds no '<'; that text is
	 * either a local file path or an existing remote link.
	 */
	private final String picRex = "<url>[^<]*</url>";
	private final String recordRex = "<answer_url>[^<]*</answer_url>";
	/**
	 * 定时触发
	 */
	public static final int SUBMIT_TIME_OUT_LIST = 1;
	/**
	 * 长按提交
	 */
	public static final int SUBMIT_LONG_PRESS = 2;
	public static final int SUBMIT_FINISH_HOMEWORK = 3;
	/**
	 * 从用户提交
	 */
	public static final int SUBMIT_FROM_USER = 4;
	/**
	 * 定时触发
	 */
	public static final int SUBMIT_TIME_OUT_DETAIL = 5;

	/**
	 * Builds the upload records on the calling thread and defers all storing and network work to a
	 * global task. Answer data comes from memory first, then from the saved student answer file.
	 * Example: from SUBMIT_TIME_OUT_LIST with only <elements></elements> returns without
	 * uploading, while SUBMIT_FROM_USER with nothing found still submits <elements></elements>.
	 */
	public void submitToServer(HomeworkTestData testData,final int from) {
		 String homeId = testData.homework.getHomeworkId();
		 
		 String answerData = testData.d.getAnswerXml();//内存，
		 if(StringUtils.isEmptyOrNull(answerData))
			 answerData = HwFileUtils.getDataFromStuAnswerXml(homeId); //硬盘读取
		 
		 // The list-timeout and finish cases compare only against <elements></elements>, so an
		 // answer of <elements/> still uploads; a from value outside these cases leaves the answer
		 // as found.
		 switch (from) {
		 	case SUBMIT_LONG_PRESS:
		 		if (StringUtils.isEmptyOrNull(answerData))
		 			answerData = "<elements/>";
		 		break;
		 	case SUBMIT_FROM_USER:
		 		if (StringUtils.isEmptyOrNull(answerData))
		 			answerData = "<elements></elements>";
		 		break;
	 		case SUBMIT_TIME_OUT_LIST:
	 		case SUBMIT_FINISH_HOMEWORK:
	 			if (StringUtils.isEmptyOrNull(answerData) || "<elements></elements>".equals(answerData))
	 				return;
	 			break;
	 		case SUBMIT_TIME_OUT_DETAIL:
	 			if (StringUtils.isEmptyOrNull(answerData) || "<elements></elements>".equals(answerData))
	 				answerData = "";
	 			break;
		 }

		final HwUploadInfo uploadInfo = new HwUploadInfo();
		// A fresh batch id on each call gives every submission its own progress record, even for
		// the same homework.
		uploadInfo.setBatch(UUID.randomUUID().toString());
		uploadInfo.setHomeworkId(homeId);
		
		UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
		final HomeworkLog log = new HomeworkLog();
		// The guid comes from the homework id alone, so repeated submissions of one homework share
		// the same log key.
		log.setGuid(testData.homeworkId + "_submit");
		log.setHomeId(testData.homeworkId);
		log.setStuUUID(userInfo.getUuid());
		log.setTestid(testData.homeworkId);
		log.setPaperid(testData.refPaperId);
		log.setTestno("1");
		log.setUid("" + userInfo.getUid());
		log.setBegintime("" + testData.d.getStartTime());
		log.setEndtime(String.valueOf(testData.d.getSubmitTime()));
		log.setAnswerdata(answerData);
		log.setSpid("0001");
		log.setSubmittype("1");
		log.setHomeName(testData.homeworkName);
		// Answer time is in milliseconds and is sent as whole seconds, e.g. 95400 becomes "95".
		log.setDuration(String.valueOf(testData.d.getAnswerTime()/1000L));//考试用时，秒
		log.setBatch(uploadInfo.getBatch());
		
		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				// Attachments must be collected first: collectAttach rewrites the log's answer
				// data to hold download URLs and fills the task counts, and only after that are
				// the log and batch record stored for the uploader to pick up.
				collectAttach(uploadInfo, log);
				ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(), log);//先存库，再添加上传任务
				ContextMgr.getService(ILogMgr.class).saveOrUpdate(uploadInfo);
				uploadToServer();
			}
		});
	}

	/**
	 * Images are gathered before recordings, so growth of the list after the image pass shows that
	 * a recording was found, which posts UploadEvent code 8. Each attachment adds one task plus
	 * its file length, and the answer data adds one more task plus its character count. Example:
	 * two pictures and one recording give a taskCount of 4.
	 */
	private void collectAttach(HwUploadInfo uploadInfo, HomeworkLog hwLog){
		List<ImageAttachInfo> attachs = new ArrayList<ImageAttachInfo>();
		collectImageUpload(hwLog, attachs);
		int imgCount = attachs.size();
		collectRecordUpload(hwLog, attachs);
		if(attachs.size() > imgCount){
			EventBusUtils.post(new UploadEvent(8,uploadInfo,""));
		}
		
		for (ImageAttachInfo info : attachs) {
			File uploadFile = handleFile(info);
			UploadFileLog uploadFilelog = new UploadFileLog(info, hwLog.getBatch(), hwLog.getHomeId());
			uploadInfo.addTaskCount(1);//图片，录音
			uploadInfo.addTotalFileSize(uploadFile.length());
			
			// Must run after handleFile, which sets the download URL and may switch the local path
			// to the mp3.
			updateImageHttpDataToHomework(info, hwLog);//本地路径替换为下载链接
			ContextMgr.getService(ILogMgr.class).saveOneTask(uploadFilelog.getGuid(), uploadFilelog);
		}
		uploadInfo.addTaskCount(1);//homeworkDta
		uploadInfo.addTotalFileSize(hwLog.getAnswerdata().length());
	}
	
	/**
	 * Drains pending answer logs one at a time before any attachment upload: when getOneTask finds
	 * none, the file uploader is started instead. Each successful answer upload calls back here
	 * for the next log.
	 */
	public void uploadToServer(){
		//查找上传任务并启动
		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				HomeworkLog hwLog = ContextMgr.getService(ILogMgr.class).getOneTask(HomeworkLog.class);
				if(null == hwLog){
					Logger.info("作业数据上传完毕，开始上传附件。");
					ContextMgr.getService(IUploadFileMgr.class).startUploadFile();//上传附件
				}else{
					HwUploadInfo info = ContextMgr.getService(ILogMgr.class).findById(HwUploadInfo.class, hwLog.getBatch());
					EventBusUtils.post(new UploadEvent(6, info, ""));
					uploadHomeworkDataToServer(hwLog);
				}
			}
		});
	}

	/**
	 * Any path containing wav is converted to an mp3 beside it, and the original file is uploaded
	 * if no mp3 was produced. The download URL is derived from the absolute path of whichever file
	 * is kept.
	 */
	private File handleFile(ImageAttachInfo img) {
		File uploadFile = new File(img.loadLocalPath());
		if (img.loadLocalPath().contains("wav")) {
			String map3Path = img.loadLocalPath().replace(".wav", ".mp3");
			Wav2mp3Util.encode(img.loadLocalPath(), map3Path);
			if (FileUtils.isFileExists(map3Path)) {
				uploadFile = new File(map3Path);
				img.initLocalPath(map3Path);
			}
		}
		img.setDownloadUrl(AliFileMgr.getDownloadUrlByFilePath(uploadFile.getAbsolutePath()));
		return uploadFile;
	}
	/**
	 * Same scan as collectImageUpload but over answer_url elements; entries that are empty,
	 * already hold an http link or point to a missing file are skipped.
	 */
	private void collectRecordUpload(HomeworkLog hwLog, List<ImageAttachInfo> attachs) {
		Pattern pattern = Pattern.compile(recordRex);
		Matcher m = pattern.matcher(hwLog.getAnswerdata());
		Logger.info("collectRecordUpload wav ");
		while (m.find()) {
			String groupPic = m.group();
			Element ele = XmlUtils.parseXmlElement(groupPic);
			String picData = ele.getTextTrim();
			if (StringUtils.isEmptyOrNull(picData))
				continue;
			if (picData.contains("http"))
				continue;
			if (!FileUtils.isFileExists(picData)) {
				Logger.error("本地文件不存在" + picData);
				continue;
			}
			Logger.info("collectRecordUpload wav path " + picData);
			ImageAttachInfo attachInfo = new ImageAttachInfo();
			attachInfo.initLocalPath(picData);
			attachs.add(attachInfo);
		}
	}

	/**
	 * The answer XML still names the original wav file, so an mp3 path is mapped back before
	 * replacing, e.g. /r/a.mp3 is looked up as /r/a.wav. Every occurrence of that path is
	 * replaced.
	 */
	private void updateImageHttpDataToHomework(ImageAttachInfo img,HomeworkLog hwLog){
		String answerData = hwLog.getAnswerdata();
		if(StringUtils.isEmptyOrNull(answerData))
			return ;
		answerData = answerData.replace(img.loadLocalPath().replace(".mp3",".wav"), img.getDownloadUrl());
		hwLog.setAnswerdata(answerData);
	}
	
	/**
	 * Collects picture elements whose text is an existing local path; text containing http counts
	 * as already uploaded.
	 */
	private void collectImageUpload(HomeworkLog hwLog, List<ImageAttachInfo> attachs){
		Pattern pattern = Pattern.compile(picRex);
		Matcher m = pattern.matcher(hwLog.getAnswerdata());
		while (m.find()) {
			String groupPic = m.group();
			Element ele = XmlUtils.parseXmlElement(groupPic);
			String picData = ele.getTextTrim();
			if (StringUtils.isEmptyOrNull(picData))
				continue;
			if (picData.contains("http"))
				continue;
			if (!FileUtils.isFileExists(picData)) {
				Logger.error("本地文件不存在" + picData);
				continue;
			}
			ImageAttachInfo attachInfo = new ImageAttachInfo();
			attachInfo.initLocalPath(picData);
			attachs.add(attachInfo);
		}
	}
	
	/**
	 * Marks the log as running before the request is sent; the response or error handler later
	 * marks it complete or failed.
	 */
	private void uploadHomeworkDataToServer(final HomeworkLog hwLog) {
		ContextMgr.getService(ILogMgr.class).updateStateRunning(hwLog.getGuid());
		HttpMgrV10.postString("submitAnswerDataV10", new RequestCommon<String>() {
			@Override
			public void initPostParams(Map<String, String> params) {
				super.initPostParams(params);
				params.put("student_uuid",hwLog.getStuUUID());
				params.put("testid",hwLog.getTestid());
				params.put("paperid",hwLog.getPaperid());
				params.put("studentid",hwLog.getUid());
				params.put("testno",hwLog.getTestno());
				// Times stored as millisecond numbers are turned into date strings here. The log
				// object is changed in place, so on a retry a value that already holds ':' counts
				// as converted and is left alone.
				if(!StringUtils.isEmptyOrNull(hwLog.getBegintime()) && !hwLog.getBegintime().contains(":")){
					hwLog.setBegintime(TimeUtils.getDateStringY_M_D(Long.parseLong(hwLog.getBegintime())));
				}
				//endTIme;
				if(!StringUtils.isEmptyOrNull(hwLog.getEndtime()) && !hwLog.getEndtime().contains(":")){
					hwLog.setEndtime(TimeUtils.getDateStringY_M_D(Long.parseLong(hwLog.getEndtime())));
				}

				//开始时间缺失时，用结束时间减去用时推算
				if(StringUtils.isEmptyOrNull(hwLog.getBegintime()) || hwLog.getBegintime().contains("1970")) {
					try{
						long time = TimeUtils.parseStringDate("yyyy-MM-dd HH:mm:ss",hwLog.getEndtime());
						hwLog.setBegintime(TimeUtils.getDateStringY_M_D(time - Integer.parseInt(hwLog.getDuration()) * 1000));
					}catch (Exception e){
						Logger.error(" submit time covert error"+hwLog.getEndtime()+"  duration "+hwLog.getDuration());
					}
				}
				params.put("begintime",hwLog.getBegintime());
				params.put("endtime",hwLog.getEndtime());
				
				params.put("answerdata",hwLog.getAnswerdata());
				params.put("spid",hwLog.getSpid());
				params.put("submittype",hwLog.getSubmittype());
				params.put("duration",hwLog.getDuration());
			}

			@Override
			public String hanleResponse(ErrInfo e,String response) throws Exception {
				Logger.debug(" upload home data "+e.getCode()+"  info "+e.getInfo()+" response : "+response);
				HwUploadInfo info = ContextMgr.getService(ILogMgr.class).findById(HwUploadInfo.class,hwLog.getBatch());
				// On code 0 the answer task is removed from the batch count and its size is added
				// to the finished size. The handler posts code 7 when the count reaches 0 and code
				// 6 otherwise, then uploads the next pending log. Other codes mark the log failed
				// and post code 5 without continuing the chain.
				if(e.getCode() == 0){
					ContextMgr.getService(ILogMgr.class).updateStateComplate(hwLog.getGuid());
					info.addOverFileSize(hwLog.getAnswerdata().length());
					info.subTaskCount(1);
					ContextMgr.getService(ILogMgr.class).saveOrUpdate(info);	//同步
					if(info.getTaskCount() == 0) {
						EventBusUtils.post(new UploadEvent(7, info, ""));
					}else{
						EventBusUtils.post(new UploadEvent(6, info, ""));
					}
					uploadToServer();
				}else{
					//上传失败设置上传失败
					ContextMgr.getService(ILogMgr.class).updateStatefailed(hwLog.getGuid(), e.getCode(), e.getInfo());
					UploadEvent event = new UploadEvent(5,
							info, "作业数据上传失败，稍候重试");
					EventBusUtils.post(event);
				}
				return response;
			}

			@Override
			public void onErrorResponse(ErrInfo error) {
				// Transport errors also mark the log failed and post code 5; the chain stops here
				// until uploadToServer is called again.
				super.onErrorResponse(error);
				ContextMgr.getService(ILogMgr.class).updateStatefailed(hwLog.getGuid(), error.getCode(), error.getInfo());
				HwUploadInfo info = ContextMgr.getService(ILogMgr.class).findById(HwUploadInfo.class,hwLog.getBatch());
				UploadEvent event = new UploadEvent(5,
						info, "上传失败," + error.getInfo());
				EventBusUtils.post(event);
				Logger.error("作业上传 onFailure：" + error.toString());
			}
		});
	}
}
