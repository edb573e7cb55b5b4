// Stand-in for the live audio/video engine com.avengine (not served; not the real library).
// The engine's events about its streams; the plain stand-in raises none.
package com.avengine;

public interface IAveObserver {

    void OnTimeOut();

    void OnRTSPPCM(byte[] b, int l);

    void OnAveRTSPDisconnetEvent(int streamid, int errCode);

    void OnAvePublishDisconnetEvent(int event, long vid, long aid);

    void OnAvePlayDisconnetEvent(int errCode, long vid, long aid);
}
