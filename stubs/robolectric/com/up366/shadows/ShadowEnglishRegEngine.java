/*
 * Sessions are kept per engine instance under ids from one counter shared by all instances.
 * StartSession gives 0 until StartEngine, and EndEngine drops every session. Texts come from
 * LoadNet, or SetSentNumInPara followed by LoadNetPara per sentence. StreamCal scores all PCM fed
 * so far, and every result getter reads what StreamCal stored. Before StreamCal, those getters
 * give -1, 0 or an empty string.
 */
package com.up366.shadows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.EnglishRegEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the previous version's native speech scoring engine behind EnglishRegEngine
 * (regretengine, not in the tree), supplied to the app under Robolectric: the calls
 * PartAEngineWrapper, ScoreInfo and SentenceInfo make. A session keeps the reference text of each
 * net loaded with LoadNet / LoadNetPara (the stand-in's net file is the sentence's text, UTF-8)
 * and the 16 kHz 16-bit mono PCM fed with StreamPcmIn. StreamCal scores it with ShadowAsesJni's
 * scoring (loudness and length of the recording, the recording shared among the sentences by
 * their word counts) into that engine's JSON result per sentence, which the result getters read:
 * scores 0..100, REJ 1 for a rejected sentence, split items "start-end" as byte offsets of each
 * word in the GBK-encoded text. Not the real engine's scoring.
 */
@Implements(EnglishRegEngine.class)
public class ShadowEnglishRegEngine {
    private static final Charset GBK = Charset.forName("GBK");
    private static final AtomicLong IDS = new AtomicLong();

    private static final class Session {
        final List<String> texts = new ArrayList<>();
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean voiced;
        final List<JSONObject> results = new ArrayList<>();
    }

    private final Map<Long, Session> sessions = new HashMap<>();
    private boolean started;

    @Implementation
    protected synchronized int StartEngine(String dictionaryPath) {
        started = true;
        return 0;
    }

    @Implementation
    protected synchronized int EndEngine() {
        started = false;
        sessions.clear();
        return 0;
    }

    @Implementation
    protected synchronized long StartSession() {
        if (!started) {
            return 0;
        }
        long id = IDS.incrementAndGet();
        sessions.put(id, new Session());
        return id;
    }

    @Implementation
    protected synchronized boolean EndSession(long sessionHandle) {
        return sessions.remove(sessionHandle) != null;
    }

    @Implementation
    protected synchronized boolean SetSentNumInPara(long sessionHandle, long count) {
        Session s = sessions.get(sessionHandle);
        if (s == null) {
            return false;
        }
        s.texts.clear();
        s.texts.addAll(Arrays.asList(new String[(int) count]));
        return true;
    }

    @Implementation
    protected synchronized int GetSentNumInPara(long sessionHandle) {
        Session s = sessions.get(sessionHandle);
        return s == null ? 0 : s.texts.size();
    }

    @Implementation
    protected synchronized int LoadNet(long sessionHandle, byte[] netBuffer, int netFileSize) {
        Session s = sessions.get(sessionHandle);
        if (s == null) {
            return -1;
        }
        s.texts.clear();
        s.texts.add(new String(netBuffer, 0, netFileSize, StandardCharsets.UTF_8).trim());
        return 0;
    }

    @Implementation
    protected synchronized boolean NetIsExist(long sessionHandle) {
        return NetIsExistPara(sessionHandle, 0);
    }

    @Implementation
    protected synchronized int LoadNetPara(long sessionHandle, byte[] netBuffer, int netFileSize, long replayID) {
        Session s = sessions.get(sessionHandle);
        if (s == null || replayID < 0 || replayID >= s.texts.size()) {
            return -1;
        }
        s.texts.set((int) replayID, new String(netBuffer, 0, netFileSize, StandardCharsets.UTF_8).trim());
        return 0;
    }

    @Implementation
    protected synchronized boolean NetIsExistPara(long sessionHandle, long replayID) {
        Session s = sessions.get(sessionHandle);
        return s != null && replayID >= 0 && replayID < s.texts.size() && s.texts.get((int) replayID) != null
                && !s.texts.get((int) replayID).isEmpty();
    }

    /** Voice activity of the buffer: voice when it is loud enough, else silence before or after the voice. */
    @Implementation
    protected synchronized int StreamPcmIn(long sessionHandle, byte[] buf, int bufLen) {
        Session s = sessions.get(sessionHandle);
        if (s == null) {
            return -1;
        }
        int n = Math.min(bufLen, buf.length) & ~1;
        s.pcm.write(buf, 0, n);
        if (ShadowAsesJni.rms(buf, 0, n) >= ShadowAsesJni.VOICE_RMS / 10) {
            s.voiced = true;
            return EnglishRegEngine.VAD_STATUS_VOICE;
        }
        return s.voiced ? EnglishRegEngine.VAD_STATUS_SILENCE_REAR : EnglishRegEngine.VAD_STATUS_SILENCE_FRONT;
    }

    @Implementation
    protected synchronized int StreamCal(long sessionHandle) {
        Session s = sessions.get(sessionHandle);
        if (s == null) {
            return -1;
        }
        byte[] pcm = s.pcm.toByteArray();
        int[] words = new int[s.texts.size()];
        int all = 0;
        for (int i = 0; i < words.length; i++) {
            String t = s.texts.get(i) == null ? "" : s.texts.get(i);
            words[i] = t.isEmpty() ? 0 : t.split("\\s+").length;
            all += words[i];
        }
        s.results.clear();
        int before = 0;
        for (int i = 0; i < words.length; i++) {
            int from = all == 0 ? 0 : (int) ((long) pcm.length * before / all) & ~1;
            before += words[i];
            int to = all == 0 ? 0 : (int) ((long) pcm.length * before / all) & ~1;
            s.results.add(ShadowAsesJni.score(s.texts.get(i) == null ? "" : s.texts.get(i), Arrays.copyOfRange(pcm, from, to)));
        }
        return 0;
    }

    private JSONObject result(long sessionHandle, long sentence) {
        Session s = sessions.get(sessionHandle);
        return s == null || sentence < 0 || sentence >= s.results.size() ? null : s.results.get((int) sentence);
    }

    private JSONArray words(long sessionHandle, long sentence) {
        JSONObject r = result(sessionHandle, sentence);
        return r == null ? new JSONArray() : r.getJSONArray("sentences").getJSONObject(0).getJSONArray("words");
    }

    /** Total, pronunciation and rhythm are the sentence's score; REJ is 1 when it was rejected. */
    private int sentenceResult(long sessionHandle, long sentence, long type) {
        JSONObject r = result(sessionHandle, sentence);
        if (r == null) {
            return -1;
        }
        return type == EnglishRegEngine.PS_RES_SENTENCE_REJ ? r.getIntValue("isReject") : r.getIntValue("score");
    }

    @Implementation
    protected synchronized int GetSentenceResult(long sessionHandle, long sentenceType) {
        return sentenceResult(sessionHandle, 0, sentenceType);
    }

    @Implementation
    protected synchronized int GetSentenceResultPara(long sessionHandle, int type, long replayID) {
        return sentenceResult(sessionHandle, replayID, type);
    }

    /** The paragraph's score: the sentences' scores weighed by their word counts. */
    @Implementation
    protected synchronized int GetParaResult(long sessionHandle, long type) {
        Session s = sessions.get(sessionHandle);
        if (s == null || s.results.isEmpty()) {
            return -1;
        }
        long sum = 0;
        int count = 0;
        for (int i = 0; i < s.results.size(); i++) {
            int n = words(sessionHandle, i).size();
            sum += (long) s.results.get(i).getIntValue("score") * n;
            count += n;
        }
        return count == 0 ? 0 : Math.round(sum / (float) count);
    }

    @Implementation
    protected synchronized byte[] GetOrgText(long sessionHandle) {
        return GetOrgTextPara(sessionHandle, 0);
    }

    @Implementation
    protected synchronized byte[] GetOrgTextPara(long sessionHandle, long replayID) {
        Session s = sessions.get(sessionHandle);
        if (s == null || replayID < 0 || replayID >= s.texts.size() || s.texts.get((int) replayID) == null) {
            return new byte[0];
        }
        return s.texts.get((int) replayID).getBytes(GBK);
    }

    @Implementation
    protected synchronized int GetTextSplitCount(long sessionHandle) {
        return words(sessionHandle, 0).size();
    }

    @Implementation
    protected synchronized int GetTextSplitCountPara(long sessionHandle, long replayID) {
        return words(sessionHandle, replayID).size();
    }

    @Implementation
    protected synchronized String GetTextSplitItem(long sessionHandle, int index) {
        return GetTextSplitItemPara(sessionHandle, index, 0);
    }

    /** "start-end" byte offsets of the word in the GBK text; "" past the last word. */
    @Implementation
    protected synchronized String GetTextSplitItemPara(long sessionHandle, int index, long replayID) {
        JSONArray words = words(sessionHandle, replayID);
        if (index < 0 || index >= words.size()) {
            return "";
        }
        JSONObject w = words.getJSONObject(index);
        return w.getIntValue("start") + "-" + (w.getIntValue("start") + w.getIntValue("length"));
    }

    @Implementation
    protected synchronized int GetWordResult(long sessionHandle, int wordIndex, long type) {
        return GetWordResultPara(sessionHandle, wordIndex, (int) type, 0);
    }

    @Implementation
    protected synchronized int GetWordResultPara(long sessionHandle, int index, int type, long replayID) {
        JSONArray words = words(sessionHandle, replayID);
        return index < 0 || index >= words.size() ? -1 : words.getJSONObject(index).getIntValue("score");
    }
}
