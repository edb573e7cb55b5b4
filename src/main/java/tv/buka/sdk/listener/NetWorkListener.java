/*
 * The tag lets one listener tell the replies of several requests apart. A failure delivers only
 * the tag, with no body.
 */
package tv.buka.sdk.listener;

/**
 * Result of an HttpUtils request; tag is the value given when the request was started.
 */
public interface NetWorkListener {

    void GB_requestDidSuccess(String res, int tag);

    void GB_requestDidFailed(int tag);
}
