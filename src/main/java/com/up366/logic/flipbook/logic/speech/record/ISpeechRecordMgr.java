/*
 * Declares the controls for three recording parts, A, B and C. Callers set a state callback, start
 * or end the engine, start a part with nets or a data directory plus a WAV path, and then stop
 * parts with a give-up flag.
 */
package com.up366.logic.flipbook.logic.speech.record;

import com.up366.asecengine.asecmgr.IAsecMgrCallBack;

import java.util.List;

public interface ISpeechRecordMgr {
    public void setCallback(IAsecMgrCallBack callBack);
    public void startEngine();
    public void endEngine();

    public void startPartA(List<String> nets, String wavPath);
    public void startPartB(List<String> nets, String wavPath);
    public void startPartC(String psDataDir, String wavPath);

    public void stopAllRecord(boolean giveUp);
    public void endPartA(boolean giveUp);
    public void endPartB(boolean giveUp);
    public void endPartC(boolean giveUp);
}
