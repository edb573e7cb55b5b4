/*
 * Declares the native entry points of the speech-scoring libraries, which the static block loads
 * once, when the class is first initialized. The Ps methods return long handles from PsStartEngine
 * and PsStartSession, and the Ps result getters take those handles. The int constants are
 * selectors that pick which score a getter returns. ScoreInfo and SentenceInfo read word, sentence
 * and paragraph scores by passing the PS_RES selectors to these getters.
 */
package com.up366.asecengine.jni;

import android.util.Log;

public class AsecJni
{
	 /**
	  * Log tag for the library-load failure below.
	  */
	 private static final String TAG = "AsecJni" ;
  public static final int GET_COMPLENTION_PERCENT = 1;
  public static final int GET_ACCURACY_PERCENT = 2;
  /**
   * Word selectors (0 to 3) go in the score argument of PsGetWordResult and PsGetWordResultPara;
   * ScoreInfo reads 0, 1 and 2.
   */
  public static final int PS_RES_WORD_TOTAL = 0;
  public static final int PS_RES_WORD_PRONOUNCE = 1;
  public static final int PS_RES_WORD_STRESS = 2;
  public static final int PS_RES_WORD_ACCENT = 3;
  /**
   * Sentence selectors (0 to 8) for PsGetSentenceResult and PsGetSentenceResultPara; SentenceInfo
   * treats REJ (6) returning 1 as a rejected sentence.
   */
  public static final int PS_RES_SENTENCE_TOTAL = 0;
  public static final int PS_RES_SENTENCE_PRONOUNCE = 1;
  public static final int PS_RES_SENTENCE_RHYTHM = 2;
  public static final int PS_RES_SENTENCE_FLUENCY = 3;
  public static final int PS_RES_SENTENCE_SPEED = 4;
  public static final int PS_RES_SENTENCE_TONE = 5;
  public static final int PS_RES_SENTENCE_REJ = 6;
  public static final int PS_RES_SENTENCE_STRESS_SCORE = 7;
  public static final int PS_RES_SENTENCE_COMPLETION = 8;
  /**
   * Paragraph selectors (0 to 4) for PsGetParaResult; their numbers overlap the sentence ones, so
   * a selector only means something with the getter it belongs to.
   */
  public static final int PS_RES_PARA_TOTAL = 0;
  public static final int PS_RES_PARA_PRONOUNCE = 1;
  public static final int PS_RES_PARA_RHYTHM = 2;
  public static final int PS_RES_PARA_REJ = 3;
  public static final int PS_RES_PARA_COMPLETION = 4;
  /**
   * ScoreInfo.loadParamSentenceScore passes 9 to PsGetParaResult, which is outside the 0 to 4
   * paragraph range above.
   */
  public static final int PS_RES_COMPLETION_N = 9;
  /**
   * The three VAD values 1, 2 and 4 are distinct single bits.
   */
  public static final int VAD_STATUS_SILENCE_FRONT = 1;
  public static final int VAD_STATUS_VOICE = 2;
  public static final int VAD_STATUS_SILENCE_REAR = 4;
  /**
   * SentenceInfo treats a sentence total equal to this -1 as rejected.
   */
  public static final int PS_WORD_POS_END = -1;

  /**
   * Libraries load in this order; if one throws, the ones after it are skipped and the error is
   * only logged, so the class still initializes and a native method whose library did not load
   * throws UnsatisfiedLinkError when called.
   */
  static
  {
	  try
	  {
		    System.loadLibrary("AsecPsEngine");
		    System.loadLibrary("ASEC_SPHINX");
		    System.loadLibrary("ASEC4_MA");
		    System.loadLibrary("ASEC_RET");
		    System.loadLibrary("asec_engine");
	  }
	  catch (Throwable e)
	  {
		 Log.e( TAG , e.getMessage() , e ) ;
	  }
  }

  public native boolean fft(int mode, int points, byte[] src, int srcLen, byte[] dst, int dstLen);

  public native void delNoice(byte[] pcm, int offset, int length);

  /**
   * 初始化
   * @param path 语音引擎地址
   * @return	 语音引擎句柄
   */
  public native long PsStartEngine(String path);

  public native String PsGetEngineVer();

  public native int PsLoadNet(long hEng, byte[] net, int len);

  public native int PsLoadNetPara(long hEng, byte[] net, int len, int idx);

  public native int PsSetSessionParam(long hEng, String key, String value);

  public native int PsSetSentNumInPara(long hEng, int num);

  public native int PsGetSentNumInPara(long hEng);

  public native int PsStreamPcmIn(long hEng, byte[] pcm, int len);

  public native boolean PsNetIsExist(long hEng);

  public native boolean PsNetIsExistPara(long hEng, int idx);

  /**
   * Takes no engine handle; the long it returns is the hSess or hEngSession that the getters below
   * and ScoreInfo receive.
   */
  public native long PsStartSession();

  public native int PsStreamCal(long hSess);

  /**
   * 获取结果
   * @param nLen  获取json结果的长度
   * @return 保存json结果的byte[]
   */
  public native byte[] PsGetJSonResult(long hSess, int nLen);

  public native boolean PsEndSession(long hSess);

  public native int PsEndEngine();

  public native int PsGetTextSplitCount(long hSess);

  public native int PsGetTextSplitCountPara(long hSess, int idx);

  public native int[] PsGetTextSplitItem(long hSess, int idx);

  public native int[] PsGetTextSplitItemPara(long hSess, int idx, int idxWord);

  public native int[] PsGetTextSplitItemW(long hSess, int idxWord);

  public native int[] PsGetTextSplitItemWPara(long hSess, int idx, int idxWord);

  /**
   * The score parameter is a PS_RES_WORD selector, not a score value, and idx comes before it.
   */
  public native int PsGetWordResult(long hSess, int idx, int score);

  /**
   * ScoreInfo passes its word idx as the second argument and its sentence number as the last one,
   * named idxWord.
   */
  public native int PsGetWordResultPara(long hSess, int idx, int score, int idxWord);

  public native int PsGetSentenceResult(long hSess, int score);

  public native int PsGetParaResult(long hSess, int score);

  /**
   * The selector comes before idx here, the reverse of PsGetWordResult.
   */
  public native int PsGetSentenceResultPara(long hSess, int score, int idx);

  public native byte[] PsGetOrgText(long hSess);

  public native byte[] PsGetOrgTextPara(long hSess, int idx);

  public native int AsecMASetParam(long hEng, String attibute, String value);

  /**
   * AsecMAStart and AsecMAStartSession return the long handles that the other AsecMA methods take.
   */
  public native long AsecMAStart(String configDir);

  public native long AsecMAStartSession(long hEng);

  public native int AsecMALoadNet(long hAsec, String text);

  public native int AsecMAScoring(long hAsecSess, String filename);

  public native int AsecMAEndSession(long hAsecSess);

  public native int AsecMAEnd(long hAsec);

  public native String AsecMAGetVerSion();

  public native int AsecMAGetAnswerID(long hAsec);

  public native byte[] AsecMAJSonResult(long hAsec, int nLen);

  public native float AsecMAGetSnr(long hAsecSess);

  public native float AsecMAGetScore(long hAsecSess);

  public native float AsecMAGetScore100(long hAsecSess);

  public native int AsecMAGetWordNum(long hAsecSess);

  public native int AsecMAGetWordScore(long hAsecSess, int wordId);

  public native int AsecMAGetScoreByType(long hAsecSess, int type);

  public native int AsecRetSetParam(long hEng, String key, String value);

  /**
   * AsecRetEngineStart returns the long handle that AsecRetEngineEnd takes.
   */
  public native long AsecRetEngineStart(String configDir);

  public native int AsecRetScStart(long handle, String text);

  public native int AsecRetScPcmIn(long handle, byte[] pcm, int nlen);

  public native int AsecRetScEnd(long hEngSession);

  public native float AsecRetGetSnr(long hEngSession);

  public native float AsecRetGetScore(long hEngSession);

  public native byte[] AsecRetGetJSonResult(long hEngSession, int result_len);

  public native int AsecRetEngineEnd(long hEng);

  public native String AsecRetGetVerSion();
}
