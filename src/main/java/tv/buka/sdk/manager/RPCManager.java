/*
 * Sends chat messages over HTTP and hands incoming RPC blocks to registered listeners, through a
 * lazily created singleton. Both send methods require UserManager.isLogin() to be true. Each
 * builds an RpcBlock from the current user id, serializes it with tlv() and posts it
 * asynchronously, with this manager as the callback. The integer tag sent with each post is how
 * GB_requestDidSuccess tells a broadcast reply from a unicast one.
 */
package tv.buka.sdk.manager;

import android.util.Log;

import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.block.RpcBlock;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.utils.HttpUtils;

public class RPCManager extends Manager<RpcListener> implements NetWorkListener{

	/**
	 * The two tags separate the request kinds in the shared network callback, so their values must
	 * stay distinct.
	 */
	private final int TAG_REQUEST_BROADCAST = 1;
	private final int TAG_REQUEST_UNICAST = 2;
	
	public static final RPCManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/*****************************************************
	 * RPC 相关操作
	 ****************************************************/
	
	/** 单播 */
	public boolean sendChatMsg (String recv_id, String msg, int len, Long exec_time){
		// True only means the request was queued, not that the server accepted it. False means
		// nothing was sent because the user is not logged in.
		boolean result = false;
		if (UserManager.getInstance().isLogin()) {
			result = true;

			// The unicast URL is keyed by this client's session id, whereas the broadcast URL uses
			// the room id.
			String url = Url.getInstance().rpcUnicast(ConnectManager.getInstance().getSessionId());
			RpcBlock rpcBeanBlock = new RpcBlock(UserManager.getInstance().getUserId(), recv_id, msg, len, exec_time);
			byte[] tlvArr = rpcBeanBlock.tlv();

			HttpUtils.startPostAsyncRequest(url, tlvArr, TAG_REQUEST_UNICAST, this);
		}
		return result;
	}
	
	/** 广播 */
	public boolean sendChatMsg (String msg, int len, Long exec_time){
		boolean result = false;
		if (UserManager.getInstance().isLogin()) {
			result = true;
			
			String url = Url.getInstance().rpcBroadcast(ConnectManager.getInstance().getRoomId());
			// The receiver id is null here, which is the only difference in the block from the
			// unicast case.
			RpcBlock rpcBeanBlock = new RpcBlock(UserManager.getInstance().getUserId(), null, msg, len, exec_time);
			byte[] tlvArr = rpcBeanBlock.tlv();
			
			HttpUtils.startPostAsyncRequest(url, tlvArr, TAG_REQUEST_BROADCAST, this);
		}
		return result;
	}

	/** 收到 RPC，分发给监听者 */
	public void onRPC(RpcBlock rpc) {
		// Listeners receive the bean converted from the block, not the block itself.
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onRpcRecv(rpc.getBean());
		}
	}

	/*****************************************************
	 * NetWorkListener 回调
	 ****************************************************/

	@Override
	public void GB_requestDidFailed(int tag) {
	}

	@Override
	public void GB_requestDidSuccess(String res, int tag) {
		// Replies are only logged here, because the sender already returned true when the request
		// was queued.
		if (tag == TAG_REQUEST_BROADCAST) {
			Log.e("TAG_REQUEST_BROADCAST", "res:" + res);
		}
		if (tag == TAG_REQUEST_UNICAST) {
			Log.e("TAG_REQUEST_UNICAST", "res:" + res);
		}
	}
	
	/**
	 * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialization
	 * makes that construction happen once and thread-safely.
	 */
	private static class LazyHolder {
		private static final RPCManager INSTANCE = new RPCManager();
	}
}
