/*
 * Passes each recording control on to three engine managers, one each for parts A, B and C. The
 * managers are static, so every SpeechRecordMgr instance drives the same three objects. Engine
 * start, engine end, the callback and stop-all reach all three in the order A, B, C. The per-part
 * start and end methods touch only their own manager.
 */
package com.up366.logic.flipbook.logic.speech.record;

import com.up366.asecengine.asecmgr.AsecPartAMgr;
import com.up366.asecengine.asecmgr.AsecPartBMgr;
import com.up366.asecengine.asecmgr.AsecPartCMgr;
import com.up366.asecengine.asecmgr.IAsecMgrCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;

import java.util.List;

public class SpeechRecordMgr extends BaseMgr implements ISpeechRecordMgr {
    static AsecPartAMgr partAMgr = new AsecPartAMgr();
    static AsecPartBMgr partBMgr = new AsecPartBMgr();
    static AsecPartCMgr partCMgr = new AsecPartCMgr();

    public SpeechRecordMgr(MgrFactory factory) {
        super(factory);
    }


    @Override
    public void startEngine() {
        partAMgr.startEngine();
        partBMgr.startEngine();
        partCMgr.startEngine();
    }

    @Override
    public void endEngine() {
        partAMgr.endEngine();
        partBMgr.endEngine();
        partCMgr.endEngine();
    }

    @Override
    public void startPartA(List<String> nets, String wavPath) {
        partAMgr.loadNets(nets);
        partAMgr.startRecording(wavPath);
    }

    @Override
    public void startPartB(List<String> nets,String wavPath) {
        // A null list skips loading nets and calls the two-argument startRecording with true. A
        // non-null list, even an empty one, is loaded first.
        if(nets == null) {
            partBMgr.startRecording(wavPath, true);
        }else {
            partBMgr.loadNets(nets);
            partBMgr.startRecording(wavPath);
        }
    }

    @Override
    public void startPartC(String psDataDir, String wavPath) {
        // Part C loads data from a directory instead of taking a list of nets.
        partCMgr.loadPsData(psDataDir);
        partCMgr.startRecording(wavPath);
    }

    @Override
    public void stopAllRecord(boolean giveUp) {
        partAMgr.stopRecord(giveUp);
        partBMgr.stopRecord(giveUp);
        partCMgr.stopRecord(giveUp);
    }

    @Override
    public void endPartA(boolean giveUp) {
        partAMgr.stopRecord(giveUp);
    }

    @Override
    public void endPartB(boolean giveUp) {
        partBMgr.stopRecord(giveUp);
    }

    @Override
    public void endPartC(boolean giveUp) {
        partCMgr.stopRecord(giveUp);
    }

    @Override
    public void setCallback(IAsecMgrCallBack callBack) {
        // One callback object is handed to all three managers, so it receives state changes from
        // every part.
        partAMgr.setOnStateChangeListener(callBack);
        partBMgr.setOnStateChangeListener(callBack);
        partCMgr.setOnStateChangeListener(callBack);
    }
}
