/*
 * Holds one scoring session: its inputs, a queue of audio chunks passed from producer to consumer,
 * its lifecycle state, and the engine's result and error details. Producers call writeData, and
 * the consumer polls readData, which waits up to 500 ms. Every state change goes through
 * onRecordStateChange, which stores the state and posts the listener callback to the main thread.
 * Both destroy variants clear the current flag. Unless the state is already -1, 4 or 5, they then
 * emit force-over (5) or failed (-1).
 */
package com.up366.asecengine.englishengine;

import com.up366.asecengine.asecmgr.ISpeechStatCallBack;
import com.up366.asecengine.model.KeyValue;
import com.up366.asecengine.utils.JsonToColorHtml;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AsecSession
{
    /**
     * @see #type
     */
    public static final int PART_NO_SCORE = 11;
    public static final int PART_A_V2 = 3;
    public static final int PART_B_V2 = 4;
    public static final int PART_C_V2 = 5;

    public static final int ERR_CODE_OK = 0;
    public static final int ERR_CODE_NO_NET = -1;
    public static final int ERR_CODE_START_RECORD_FAILED = -2;
    public static final int ERR_CODE_COPY_MODEL_FAILED = -3;
    public static final int ERR_CODE_NO_PERMISSION = -4;
    public static final int ERR_CODE_NO_SDCARD_SPACE = -5;
    public static final int ERR_CODE_NO_WAV_FILE = -6;
    public static final int ERR_CODE_DOWNLOAD_NET_FAILED = -7;
    public static final int ERR_CODE_UNKNOWN = -100;

    final String wavPath;
    int type;
    boolean isAsync;
    String recordId;
    /**
     * Taken from the clock at construction, so two sessions created in the same millisecond get
     * equal ids.
     */
    private final long sessionId;
    String netFiles;
    long duration;
    int state;
    /**
     * Unbounded, so writeData never blocks; it stores array references, not copies.
     */
    private final LinkedBlockingDeque<byte[]> blockingDeque;
    /**
     * Set by setError together with the caller's stack trace.
     */
    private int engineErrorCode = 0;
    private String engineErrorStack;
    /**
     * True from construction until either destroy variant runs.
     */
    private boolean isCurrentSession;
    /**
     * One of the ERR_CODE_* values when set through destroy(int, String); otherwise 0.
     */
    private int code = 0;
    private String message;
    private int jsonResultType;
    private String jsonResult;
    private String md5Str;
    /**
     * Never null, because setSessionParams ignores null; AsesLogHelper looks up its log-open
     * entry.
     */
    private List<KeyValue> sessionParams = new ArrayList<>();
    private int barNum;
    private  ISpeechStatCallBack onMediaStateChangeListener;

    public AsecSession(String recordId, int type,
                       String netFiles, String wavPath, boolean isAsync)
    {
        this.recordId = recordId;
        this.sessionId = System.currentTimeMillis();
        this.type = type;
        this.netFiles = netFiles;
        this.wavPath = wavPath;
        this.isAsync = isAsync;
        this.blockingDeque = new LinkedBlockingDeque<>();
        isCurrentSession = true;
    }

    public void writeData(byte[] data)
    {
        blockingDeque.add(data);
    }

    /**
     * Returns null both after 500 ms without data and on interrupt, so a null does not by itself
     * mean the input has ended.
     */
    public byte[] readData()
    {
        try
        {
            return blockingDeque.poll(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e)
        {
            Logger.error(e.getMessage(), e);
            return null;
        }
    }

    public boolean hasData()
    {
        return blockingDeque.size() > 0;
    }

    /**
     * Compares session ids only; it does not look at the isCurrentSession flag.
     */
    public boolean isCurrentSession(AsecSession session)
    {
        return session != null && sessionId == session.sessionId;
    }

    // state values are named in getStateName(int)
    public void start()
    {
        onRecordStateChange(0);
    }

    public void stop()
    {
        onRecordStateChange(1);
    }

    public void destroy()
    {
        isCurrentSession = false;
        // -1, 4 and 5 are terminal states, so destroying an already finished session emits no
        // further callback.
        if(this.state != 5
                && this.state != -1
                && this.state != 4){
            onRecordStateChange(5);
        }
    }

    /**
     * code and message are stored even when the state is already terminal and no callback follows.
     */
    public void destroy(int code, String message)
    {
        isCurrentSession = false;
        this.code = code;
        this.message = message;
        if(this.state != 5
                && this.state != -1
                && this.state != 4){
            onRecordStateChange(-1);
        }
    }

    /**
     * The field is updated on the calling thread at once. The posted callback passes the parameter
     * value, so the listener sees each state in posting order. A listener must be set before the
     * first call, because the callback dereferences it.
     */
    public void onRecordStateChange(int state)
    {
        Logger.info("TAG - AsecSession - onRecordStateChange - recordId:" + recordId + " - state:" + getStateName(state));
        this.state = state;
        TaskUtils.postMainTask(new Task()
        {
            @Override
            public void run() throws Exception
            {
                onMediaStateChangeListener.onMediaStateResult(AsecSession.this, state);
            }
        });
    }

    public boolean isCurrentSession()
    {
        return isCurrentSession;
    }

    public boolean isRecord()
    {
        // Only begin (0) counts as recording; stop (1) and every later state return false.
        return state == 0;
    }

    public String getRecordId()
    {
        return recordId;
    }

    public void setOnMediaStateChangeListener(ISpeechStatCallBack onMediaStateChangeListener)
    {
        this.onMediaStateChangeListener = onMediaStateChangeListener;
    }

    public String getWavPath()
    {
        return wavPath;
    }

    public String getNetFiles()
    {
        return netFiles;
    }

    public long getDuration()
    {
        return duration;
    }


    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public boolean isAsync()
    {
        return isAsync;
    }

    public int getType()
    {
        return type;
    }

    public String getMessage()
    {
        return message;
    }

    public int getJsonResultType()
    {
        return jsonResultType;
    }

    public void setJsonResultType(int jsonResultType)
    {
        this.jsonResultType = jsonResultType;
    }

    public String getJsonResult()
    {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult)
    {
        this.jsonResult = jsonResult;
    }

    /**
     * The engine's bytes are decoded as GBK; if decoding throws, the previous jsonResult is kept.
     */
    public void setJsonResult(byte[] data)
    {
        try
        {
            this.jsonResult = new String(data, "GBK");
        } catch (UnsupportedEncodingException e)
        {
            Logger.info("TAG - 2018/7/11 - AsecSession - setJsonResult - ", e);
        }
    }

    public String getMd5Str()
    {
        return md5Str;
    }

    protected void setMd5Str(String md5Str)
    {
        this.md5Str = md5Str;
    }

    public List<KeyValue> getSessionParams()
    {
        return sessionParams;
    }

    public void setSessionParams(List<KeyValue> sessionParams)
    {
        if (sessionParams != null)
            this.sessionParams = sessionParams;
    }

    public int getEngineErrorCode()
    {
        return engineErrorCode;
    }

    public String getEngineErrorStack()
    {
        return engineErrorStack;
    }

    /**
     * Records a stack trace of the code that called setError, for diagnostics alongside the engine
     * code.
     */
    public void setError(int engineErrorCode)
    {
        this.engineErrorCode = engineErrorCode;
        StringWriter sw = new StringWriter();
        new Throwable().printStackTrace(new PrintWriter(sw));
        this.engineErrorStack = sw.toString();
    }

    /**
     * Only PART_A_V2 results are rendered; every other type yields an empty string.
     */
    public String getHtmlResult()
    {
        if (this.type != PART_A_V2)
            return "";
        return new JsonToColorHtml().parse(jsonResult);
    }

    public void setBarNum(int barNum)
    {
        this.barNum = barNum;
    }

    public int getBarNum()
    {
        return barNum;
    }

    public int getCode()
    {
        return code;
    }

    @Override
    public String toString()
    {
        return "AsecSession{" +
                "wavPath='" + wavPath + '\'' +
                ", type=" + type +
                ", isAsync=" + isAsync +
                ", recordId='" + recordId + '\'' +
                ", sessionId=" + sessionId +
                ", netFiles='" + netFiles + '\'' +
                ", duration=" + duration +
                ", state=" + state +
                ", blockingDeque=" + blockingDeque +
                ", engineErrorCode=" + engineErrorCode +
                ", engineErrorStack='" + engineErrorStack + '\'' +
                ", isCurrentSession=" + isCurrentSession +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", jsonResultType=" + jsonResultType +
                ", jsonResult='" + jsonResult + '\'' +
                ", md5Str='" + md5Str + '\'' +
                ", sessionParams=" + sessionParams +
                ", barNum=" + barNum +
                '}';
    }

    private String getStateName(int state)
    {
        switch (state)
        {
            case -1:
                return "RECORD_STATE_FAILED";
            case 0:
                return "RECORD_STATE_BEGIN";
            case 1:
                return "RECORD_STATE_RECORD_STOP";
            case 2:
                return "RECORD_STATE_RECORD_OVER";
            case 3:
                return "RECORD_STATE_SCORE";
            case 4:
                return "RECORD_STATE_OVER";
            case 5:
                return "RECORD_STATE_FORCE_OVER";
            default:
                return "UNKNOWN_STATE";
        }
    }
}
