package com.up366.shadows;

import com.up366.asecengine.jni.AsesJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native speech scoring engine behind AsesJni (lsx-ases / ases_engine, not in the
 * tree), supplied to the app under Robolectric: the calls EngineV2Wrapper makes. A session keeps
 * the reference text loaded with LsxAsesSessionDataIn (the stand-in's "net file" is the reference
 * text itself, UTF-8) and the 16 kHz 16-bit mono PCM fed with LsxAsesSessionSpeechIn (a leading
 * WAV header is skipped). LsxAsesSessionGetResult scores what was heard: each word of the text
 * gets an equal slice of the recording, scored by how loud it is (RMS) and by how long the whole
 * recording is against a speaking time of 400 ms a word. The result is the engine's JSON
 * {"score","isReject","sentences":[{"text","words":[{"content","start","length","score"}]}]},
 * start/length being byte offsets in the GBK-encoded text. Not the real engine's scoring.
 */
@Implements(AsesJni.class)
public class ShadowAsesJni {
    /** Speaking time the stand-in expects per word. */
    static final int MS_PER_WORD = 400;
    /** RMS (of 16-bit samples) taken as a clearly heard voice. */
    static final double VOICE_RMS = 3000;
    private static final Charset GBK = Charset.forName("GBK");
    private static final AtomicInteger IDS = new AtomicInteger();

    private static final class Session {
        final String part;
        final StringBuilder text = new StringBuilder();
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean headerChecked;

        Session(String part) {
            this.part = part;
        }
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> voas = new HashMap<>();
    private int errorCode;

    @Implementation
    protected String LsxAsesVersion() {
        return "stand-in";
    }

    @Implementation
    protected String LsxAsesStart(String config) {
        errorCode = 0;
        return "engine-" + IDS.incrementAndGet();
    }

    @Implementation
    protected int LsxAsesStop(String utteranceId) {
        return 0;
    }

    @Implementation
    protected int LsxAsesSetParam(String utteranceId, String key, String value) {
        return 0;
    }

    @Implementation
    protected int getEngineErrorCode() {
        return errorCode;
    }

    @Implementation
    protected String LsxAsesGetErrorInfo(int code) {
        return code == 0 ? "" : "error " + code;
    }

    @Implementation
    protected synchronized String LsxAsesSessionBegin(String engineId, String part) {
        String handle = "session-" + IDS.incrementAndGet();
        sessions.put(handle, new Session(part));
        return handle;
    }

    @Implementation
    protected int LsxAsesSessionSetParam(String handle, String key, String value) {
        return sessions.containsKey(handle) ? 0 : -1;
    }

    /** Loads the reference text of a net file (the path, "netfile") or of a folder's net files ("path"). */
    @Implementation
    protected synchronized int LsxAsesSessionDataIn(String handle, String data, int length, String state) {
        Session s = sessions.get(handle);
        File f = new File(data);
        if (s == null || !f.exists()) {
            return -1;
        }
        try {
            if (f.isFile()) {
                s.text.append(read(f)).append(' ');
            } else {
                File[] nets = f.listFiles((dir, name) -> name.endsWith(".net"));
                if (nets != null) {
                    for (File net : nets) {
                        s.text.append(read(net)).append(' ');
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected synchronized int[] LsxAsesSessionSpeechIn(String handle, byte[] audio, int length, String format) {
        Session s = sessions.get(handle);
        if (s == null) {
            return new int[]{-1, 0};
        }
        int off = 0;
        if (!s.headerChecked) {
            s.headerChecked = true;
            if (length >= 44 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F') {
                off = 44;
            }
        }
        s.pcm.write(audio, off, length - off);
        return new int[]{0, s.pcm.size() > 0 ? 1 : 0};
    }

    @Implementation
    protected synchronized String LsxAsesSessionGetResult(String handle, String key) {
        Session s = sessions.get(handle);
        if (s == null) {
            errorCode = -1;
            return null;
        }
        errorCode = 0;
        return score(s.text.toString().trim(), s.pcm.toByteArray()).toJSONString();
    }

    @Implementation
    protected synchronized int LsxAsesSessionEnd(String handle) {
        return sessions.remove(handle) == null ? -1 : 0;
    }

    @Implementation
    protected synchronized String LsxAsesVoasLoadNet(byte[] path, int size, String type) {
        String handle = "voas-" + IDS.incrementAndGet();
        try {
            voas.put(handle, read(new File(new String(path, 0, Math.min(size, path.length), StandardCharsets.UTF_8))));
        } catch (IOException e) {
            voas.put(handle, "");
        }
        return handle;
    }

    @Implementation
    protected synchronized int LsxAsesVoasUnLoadNet(String handle) {
        return voas.remove(handle) == null ? -1 : 0;
    }

    @Implementation
    protected synchronized byte[] LsxAsesVoasGetTextNative(String handle) {
        String text = voas.get(handle);
        return (text == null ? "" : text).getBytes(GBK);
    }

    /** Spectrum bars: the loudness of each slice of the buffer, 0..100. */
    @Implementation
    protected boolean fft(int mode, int bits, byte[] in, int samples, byte[] out, int bars) {
        int n = Math.min(in.length / 2, samples);
        for (int b = 0; b < bars && b < out.length; b++) {
            int from = n * b / bars, to = n * (b + 1) / bars;
            out[b] = (byte) Math.min(100, rms(in, from * 2, to * 2) * 100 / VOICE_RMS);
        }
        return true;
    }

    @Implementation
    protected void delNoice(byte[] buf, int len, int level) {
        for (int i = 0; i < len && i < buf.length; i++) {
            if (buf[i] < level) {
                buf[i] = 0;
            }
        }
    }

    static JSONObject score(String text, byte[] pcm) {
        List<int[]> spans = new ArrayList<>();
        byte[] gbk = text.getBytes(GBK);
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+");
        int from = 0;
        for (String w : words) {
            int charAt = text.indexOf(w, from);
            int start = text.substring(0, charAt).getBytes(GBK).length;
            spans.add(new int[]{start, w.getBytes(GBK).length});
            from = charAt + w.length();
        }
        long ms = pcm.length / 32;
        double lengthFactor = words.length == 0 ? 0 : Math.min(1.0, ms / (double) (words.length * MS_PER_WORD));
        JSONArray wordArray = new JSONArray();
        double sum = 0;
        for (int i = 0; i < words.length; i++) {
            int a = (int) ((long) pcm.length * i / words.length) & ~1;
            int b = (int) ((long) pcm.length * (i + 1) / words.length) & ~1;
            double loud = Math.min(1.0, rms(pcm, a, b) / VOICE_RMS);
            int wordScore = (int) Math.round(100 * loud * lengthFactor);
            sum += wordScore;
            JSONObject word = new JSONObject(true);
            word.put("content", words[i]);
            word.put("start", spans.get(i)[0]);
            word.put("length", spans.get(i)[1]);
            word.put("score", wordScore);
            wordArray.add(word);
        }
        int score = words.length == 0 ? 0 : (int) Math.round(sum / words.length);
        JSONObject sentence = new JSONObject(true);
        sentence.put("text", new String(gbk, GBK));
        sentence.put("words", wordArray);
        JSONArray sentences = new JSONArray();
        sentences.add(sentence);
        JSONObject result = new JSONObject(true);
        result.put("score", score);
        result.put("isReject", score < 10 ? 1 : 0);
        result.put("sentences", sentences);
        return result;
    }

    static double rms(byte[] pcm, int from, int to) {
        long sum = 0;
        int n = 0;
        for (int i = from; i + 1 < to && i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
            n++;
        }
        return n == 0 ? 0 : Math.sqrt(sum / (double) n);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }
}
