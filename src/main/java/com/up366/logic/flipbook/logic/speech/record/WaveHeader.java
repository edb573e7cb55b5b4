/*
 * Holds the values parsed from a WAV header; each stays 0 until set.
 */
package com.up366.logic.flipbook.logic.speech.record;

//解析数据头的类，存储了wav文件的一些信息
public class WaveHeader{
    public long totalSize=0;
    public long audioSize=0;
    public long sampleRate=0;
    public long byteRate=0;

    public int format=0;
    public int channelNum=0;
    public int blockAlign=0;
    public int bitsPerSample=0;
    /**
     * Whole seconds, truncated: audioSize 64000 with byteRate 32000 gives 2. A byteRate of 0
     * throws ArithmeticException.
     */
    public int getDuration()
    {
        return (int)(audioSize / byteRate);
    }
}
