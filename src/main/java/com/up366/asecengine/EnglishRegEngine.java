/*
 * Declares the native interface of an English speech-scoring engine, together with integer codes
 * for voice-activity status and result types. StartEngine and EndEngine take no handle, while
 * StartSession returns a long that the session calls take as sessionHandle. Session calls stream
 * PCM, load a net, compute, then read text, sentence, word, phonetic, tone and stress results.
 * Several have a Para twin that adds a long replayID.
 */
package com.up366.asecengine;

import android.util.Log;

public class EnglishRegEngine {
    private static final String TAG = "EnglishRegEngine";
    /**
     * The three voice-activity codes are powers of two, each in its own bit, so a status can be
     * tested against them with a bitwise AND.
     */
    public static int VAD_STATUS_SILENCE_FRONT = 0x0001;	//前静音
    public static int VAD_STATUS_VOICE = 0x0002;			//语音
    public static int VAD_STATUS_SILENCE_REAR = 0x0004;	//后静音

    /**
     * Paragraph codes reuse the values 0 to 2 of the sentence codes below, so a value alone does
     * not say which set it came from; the method it is passed to decides.
     */
    public static int PS_RES_PARA_TOTAL = 0x0000;		//段落总分
    public static int PS_RES_PARA_PRONOUNCE = 0x0001;	//段落发音分
    public static int PS_RES_PARA_RHYTHM = 0x0002;		//段落韵律分

    /**
     * Sentence codes run from 0 to 7 and go in as the sentenceType argument of GetSentenceResult
     * and GetWordResult, widened from int to long.
     */
    public static int PS_RES_SENTENCE_TOTAL = 0x0000;	    //句子的总分
    public static int PS_RES_SENTENCE_PRONOUNCE = 0x0001;	//句子的发音分
    public static int PS_RES_SENTENCE_RHYTHM = 0x0002;	    //句子的韵律分
    public static int PS_RES_SENTENCE_FLUENCY = 0x0003;	    //句子的流利度分
    public static int PS_RES_SENTENCE_SPEED = 0x0004;	    //句子的语速分
    public static int PS_RES_SENTENCE_TONE = 0x0005;	    //句子的语调分
    public static int PS_RES_SENTENCE_REJ = 0x0006;	    //句子的拒识分

    public static int PS_RES_SENTENCE_STRESS_SCORE = 0x0007;   //句子的重音得分
	
    static {
        // As in the other engine classes, one try covers every load, so a failure stops the later
        // loads; it is logged and class initialization goes on.
        try {
            System.loadLibrary("AsecPsEngine");
            System.loadLibrary("ASEC4_MA");
            System.loadLibrary("ASEC_RET");
            System.loadLibrary("regretengine");
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public native int StartEngine(String dictionaryPath);
    public native int EndEngine();
    public native long StartSession();
    public native boolean EndSession(long sessionHandle);
    public native boolean ResetSession(long sessionHandle);
    public native int GetEngineVer();
    public native int GetMinReadDataVer();
    public native int GetSessionErrCode(long sessionHandle);
    /**
     * The caller supplies the byte buffer and its size along with an error code, such as the one
     * GetSessionErrCode returns.
     */
    public native int GetSessionErrInfo(int errCode, byte[] info, int infoSize);
    public native boolean SetEnvNoise(long sessionHandle, int noiseLevel);
    public native boolean SetRange(long sessionHandle, int beginSentenceIndex, int endSentenceIndex);
    public native int StreamPcmIn(long sessionHandle, byte[] buf, int bufLen);
    public native int StreamCal(long sessionHandle);
    public native boolean NetIsExist(long sessionHandle);
    /**
     * Takes the net contents as a byte array plus its size rather than a path, so the caller has
     * to supply the net's bytes.
     */
    public native int LoadNet(long sessionHandle, byte[] netBuffer, int netFileSize);
    public native byte[] GetOrgText(long sessionHandle);
    public native int GetTextSplitCount(long sessionHandle);
    public native String GetTextSplitItem(long sessionHandle, int index);
    public native int GetSentenceResult(long sessionHandle, long sentenceType);			// result type is PS_RES_SENTENCE_TOTAL,  PS_RES_SENTENCE_PRONOUNCE,
    public native int GetWordResult(long sessionHandle, int wordIndex, long sentenceType);
    public native int GetPhoneticCount(long sessionHandle, int wordIndex);
    public native int GetPhoneticItem(long sessionHandle, int wordIndex, int phoneticIndex, int[] result, int bOK);
    public native int GetResPhonemeCount(long sessionHandle, int wordIndex);
    public native int GetTone(long sessionHandle);
    public native boolean GetStressWord(long sessionHandle, int wordIndex);
    public native boolean GetStatementStress(long sessionHandle, int wordIndex);
    public native int SetPhoneticType(long sessionHandle, int phoneticType);
    public native long GetEffectiveData(long sessionHandle);

    /**
     * From here the Para methods take an extra long replayID beside the session handle;
     * GetSentNumInPara takes the session handle alone.
     */
    public native boolean NetIsExistPara(long sessionHandle, long replayID);
    public native int GetParaResult(long sessionHandle, long replayID); 			// result type is PS_RES_PARA_TOTAL, PS_RES_PARA_PRONOUNCE, PS_RES_PARA_RHYTHM
    public native byte[] GetOrgTextPara(long sessionHandle, long replayID);
    public native int GetTextSplitCountPara(long sessionHandle, long replayID);
    public native String GetTextSplitItemPara(long sessionHandle, int index, long replayID);
    public native String GetTextSplitItemWPara(long sessionHandle, int index, long replayID);
    public native int GetSentenceResultPara(long sessionHandle, int index, long replayID);
    public native int GetWordResultPara(long sessionHandle, int index, int index2, long replayID);
    public native int GetPhoneticCountPara(long sessionHandle, int index, long replayID);
    public native int GetResPhonemeCountPara(long sessionHandle, int index, long replayID);
    public native int GetTonePara(long sessionHandle, long replayID);
    public native boolean GetStressWordPara(long sessionHandle, int index, long replayID);
    public native boolean GetStatementStressPara(long sessionHandle, int index, long replayID);
    public native boolean SetSentNumInPara(long sessionHandle, long replayID);
    public native int GetSentNumInPara(long sessionHandle);
    public native int LoadNetPara(long sessionHandle, byte[] netBuffer, int netFileSize, long replayID);
}
