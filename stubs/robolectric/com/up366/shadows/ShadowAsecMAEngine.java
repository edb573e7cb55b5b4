package com.up366.shadows;

import com.alibaba.fastjson.JSONObject;
import com.up366.asecengine.AsecMAEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the previous version's native answer scoring engine behind AsecMAEngine (ASEC4_MA,
 * not in the tree), supplied to the app under Robolectric: the calls PartBEngineWrapper makes. A
 * session keeps the possible answers loaded with asecMALoadNet (the stand-in's net file is the
 * answer's text, UTF-8); asecMAScoring reads the WAV recording (16-bit mono PCM after its 44-byte
 * header), takes as the answer the one whose speaking time (ShadowAsesJni's 400 ms a word) is
 * nearest the recording's length, and scores it with ShadowAsesJni's scoring (loudness and
 * length). asecMAGetScore gives the score on the engine's 0..2 scale, word scores 0..100 (words
 * counted from 1). Not the real engine's scoring.
 */
@Implements(AsecMAEngine.class)
public class ShadowAsecMAEngine {
    private static final AtomicLong IDS = new AtomicLong();

    private static final class Session {
        final List<String> answers = new ArrayList<>();
        int answerId = -1;
        JSONObject result;
    }

    private final Map<Long, Session> sessions = new HashMap<>();
    private int errCode;

    @Implementation
    protected synchronized long asecMAStart(String dicPath) {
        return IDS.incrementAndGet();
    }

    @Implementation
    protected synchronized int asecMAEnd(long handle) {
        return 0;
    }

    @Implementation
    protected synchronized long asecMAStartSession(long handle) {
        long id = IDS.incrementAndGet();
        sessions.put(id, new Session());
        return id;
    }

    @Implementation
    protected synchronized int asecMAEndSession(long handle) {
        return sessions.remove(handle) == null ? -1 : 0;
    }

    @Implementation
    protected synchronized int asecMAGetErrCode() {
        return errCode;
    }

    @Implementation
    protected synchronized byte[] asecMAGetErrInfo() {
        return (errCode == 0 ? "" : "error " + errCode).getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected synchronized int asecMALoadNet(long handle, String netFileName) {
        Session s = sessions.get(handle);
        try {
            if (s == null) {
                throw new IOException("no session");
            }
            s.answers.add(new String(Files.readAllBytes(new File(netFileName).toPath()), StandardCharsets.UTF_8).trim());
            errCode = 0;
        } catch (IOException e) {
            errCode = -1;
        }
        return errCode;
    }

    @Implementation
    protected synchronized int asecMAScoring(long handle, String wavPath) {
        Session s = sessions.get(handle);
        try {
            if (s == null || s.answers.isEmpty()) {
                throw new IOException("nothing to score");
            }
            byte[] wav = Files.readAllBytes(new File(wavPath).toPath());
            byte[] pcm = wav.length > 44 ? Arrays.copyOfRange(wav, 44, wav.length) : new byte[0];
            long ms = pcm.length / 32;
            long best = Long.MAX_VALUE;
            for (int i = 0; i < s.answers.size(); i++) {
                long diff = Math.abs(s.answers.get(i).split("\\s+").length * (long) ShadowAsesJni.MS_PER_WORD - ms);
                if (diff < best) {
                    best = diff;
                    s.answerId = i;
                }
            }
            s.result = ShadowAsesJni.score(s.answers.get(s.answerId), pcm);
            errCode = 0;
        } catch (IOException e) {
            errCode = -1;
        }
        return errCode;
    }

    private JSONObject result(long handle) {
        Session s = sessions.get(handle);
        return s == null ? null : s.result;
    }

    @Implementation
    protected synchronized float asecMAGetScore(long handle) {
        JSONObject r = result(handle);
        return r == null ? 0 : r.getIntValue("score") / 50f;
    }

    @Implementation
    protected synchronized int asecMAGetAnswerID(long handle) {
        Session s = sessions.get(handle);
        return s == null ? -1 : s.answerId;
    }

    @Implementation
    protected synchronized int asecMAGetWordNum(long handle) {
        JSONObject r = result(handle);
        return r == null ? 0 : r.getJSONArray("sentences").getJSONObject(0).getJSONArray("words").size();
    }

    @Implementation
    protected synchronized int asecMAGetWordScore(long handle, int word) {
        JSONObject r = result(handle);
        if (r == null || word < 1 || word > asecMAGetWordNum(handle)) {
            return 0;
        }
        return r.getJSONArray("sentences").getJSONObject(0).getJSONArray("words").getJSONObject(word - 1).getIntValue("score");
    }
}
