package com.up366.shadows;

import com.alibaba.fastjson.JSONObject;
import com.renvetix.regengine.AsecRet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the previous version's native retelling scoring engine behind AsecRet (ASEC_RET,
 * not in the tree), supplied to the app under Robolectric: the calls PartCEngineWrapper makes. An
 * engine handle holds one session: AsecRetScStart loads the reference text of the psdata folder's
 * net files (the stand-in's net file is text, UTF-8), AsecRetScPcmIn takes 16 kHz 16-bit mono PCM,
 * AsecRetScEnd scores it with ShadowAsesJni's scoring (loudness and length). AsecRetGetScore gives
 * it on the engine's 0..24 scale, AsecRetGetSnr the loudness of the recording in dB. Not the real
 * engine's scoring.
 */
@Implements(AsecRet.class)
public class ShadowAsecRet {
    private static final AtomicLong IDS = new AtomicLong();

    private static final class Session {
        final StringBuilder text = new StringBuilder();
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean open;
        JSONObject result;
    }

    private final Map<Long, Session> engines = new HashMap<>();

    @Implementation
    protected synchronized long AsecRetEngineStart(String dicPath) {
        long id = IDS.incrementAndGet();
        engines.put(id, new Session());
        return id;
    }

    @Implementation
    protected synchronized int AsecRetEngineEnd(long handle) {
        return engines.remove(handle) == null ? -1 : 0;
    }

    @Implementation
    protected synchronized int AsecRetScStart(long handle, String psDataDir) {
        Session s = engines.get(handle);
        File[] nets = new File(psDataDir).listFiles((dir, name) -> name.endsWith(".net"));
        if (s == null || nets == null || nets.length == 0) {
            return -1;
        }
        s.text.setLength(0);
        s.pcm.reset();
        s.result = null;
        try {
            for (File net : nets) {
                s.text.append(new String(Files.readAllBytes(net.toPath()), StandardCharsets.UTF_8).trim()).append(' ');
            }
        } catch (IOException e) {
            return -1;
        }
        s.open = true;
        return 0;
    }

    @Implementation
    protected synchronized int AsecRetScPcmIn(long handle, byte[] pcmData, int bufSize) {
        Session s = engines.get(handle);
        if (s == null || !s.open) {
            return -1;
        }
        s.pcm.write(pcmData, 0, Math.min(bufSize, pcmData.length));
        return 0;
    }

    @Implementation
    protected synchronized int AsecRetScEnd(long handle) {
        Session s = engines.get(handle);
        if (s == null || !s.open) {
            return -1;
        }
        s.open = false;
        s.result = ShadowAsesJni.score(s.text.toString().trim(), s.pcm.toByteArray());
        return 0;
    }

    @Implementation
    protected synchronized double AsecRetGetScore(long handle) {
        Session s = engines.get(handle);
        return s == null || s.result == null ? 0 : s.result.getIntValue("score") * 24.0 / 100;
    }

    @Implementation
    protected synchronized int AsecRetGetSnr(long handle) {
        Session s = engines.get(handle);
        if (s == null) {
            return 0;
        }
        byte[] pcm = s.pcm.toByteArray();
        return (int) Math.round(20 * Math.log10(1 + ShadowAsesJni.rms(pcm, 0, pcm.length)));
    }
}
