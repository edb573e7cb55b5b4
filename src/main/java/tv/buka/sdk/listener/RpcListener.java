/*
 * One callback per received RPC, carrying the filled Rpc bean.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Rpc;

/**
 * Told by RPCManager of each received RPC.
 */
public interface RpcListener {

    void onRpcRecv(Rpc rpc);
}
