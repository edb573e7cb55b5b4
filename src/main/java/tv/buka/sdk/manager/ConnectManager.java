package tv.buka.sdk.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Server;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.block.LoginBlock;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

public class ConnectManager extends Manager<ConnectListener> implements NetWorkListener{

    private final int TAG_REQUEST_SERVER = 0x0001;
    private final int TAG_REQUEST_SDK = 0x0002;

    private String mSessionId;
    private String mRoomId;
    private JSONObject config;
    private Set<Integer> connectSet = new HashSet<>();
    private Set<Integer> subscribeSet = new HashSet<>();

    /**
     * ConnectManager 单例
     */
    private static class LazyHolder {
        private static final ConnectManager INSTANCE = new ConnectManager();
    }

    public static final ConnectManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 检查服务器数据是否到达
     * @return true:是 false:否
     */
    private boolean checkServer(){
        boolean result = true;
        for (Server server : Server.values()) {
            if(!server.isServer()){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 通过JNI通知C++建立TCP
     */
    private void connectServer(){
        SignalJNI.getInstance().StartService();
        SignalJNI.getInstance().SetConnectOverTime(2);
        SignalJNI.getInstance().SetMaxMagBufSize(1024 * 100);
        SignalJNI.getInstance().SetKeepAliveTime(8);
        for (Server server : Server.values()) {
            if(server.isTcpServer()) {
                SignalJNI.getInstance().SetServerList(server.getServer(), server.getId());
                SignalJNI.getInstance().CreateService(server.getId());
            }
        }
    }

    /**
     * 公有连接接口
     * @param roomId 房间ID
     * @param name 用户名
     * @param pwd 用户密码
     * @param nickname 用户昵称
     * @param role 用户权限
     */
    public void connect(String roomId,String name,String pwd,String nickname,int role){
        connect(roomId, name, pwd, nickname, role, null);
    }

    /**
     * 建立连接
     * @param roomId 房间ID
     * @param name 用户名
     * @param pwd 用户密码
     * @param nickname 用户昵称
     * @param role 用户权限
     * @param jsonObject 连接服务器信息
     */
    public void connect(String roomId,String name,String pwd,String nickname,int role,JSONObject jsonObject){

        if(connectSet.size()>0){
            disconnect();
        }
        LoginBlock userBlock = new LoginBlock(BukaSDK.getInstance().getOrganizationId(),name,pwd,roomId,nickname,role);
        this.config = jsonObject;
        HttpUtils.startPostAsyncRequest(Url.getInstance().sdk(),userBlock.json(),TAG_REQUEST_SDK,this);
    }

    /**
     * 断开连接
     */
    public void disconnect(){

        //关闭所有TCP
        for (Server server : Server.values()) {
            if(server.isTcpServer()){
                SignalJNI.getInstance().CloseService(server.getId());
                connectSet.remove(server.getId());
            }
        }
        //如果所有的TCP均断开则回调onDisconnected接口
        if(connectSet.size()<=0){
            for(int i = 0;i < mListenerList.size();i ++){
                mListenerList.get(i).onDisconnected();
            }
        }
        //通知C++停止Service
        SignalJNI.getInstance().StopService();
        //退出登录
        UserManager.getInstance().logout();

        subscribeSet.clear();
        connectSet.clear();
        setSessionId(null);
    }

    /**
     * 是否连接
     * @return true:是 false:否
     */
    public boolean isConnect(){
        //如果sessionId存在则认为是连接的
        return getSessionId() != null;
    }

    /**
     * 不同连接连通后登陆进房间
     * @param id 连接ID
     * @param info 登录用户Model
     */
    public void onConnectSuccess(int id,SessionBlock info){
        subscribeSet.add(id);
        //如果是S0登陆成功则保存sessionID并完成登陆
        if(id == Server.SESSION.getId()){
            //获取登录ID并缓存
            setSessionId(info.getSessionId());
            //开始登录
            UserManager.getInstance().login();
        }
        //如果所有Socket都完成连接那么需要通知外部连接完成
        if(subscribeSet.size()==connectSet.size()){
            //通知外部当前所以链接已经完成
            for(int i = 0;i < mListenerList.size();i ++){
                mListenerList.get(i).onConnected();
            }
        }
    }

    /**
     * C++回调连接状态变化，当连接成功或者连接失败时返回
     * @param serverId 服务器ID
     * @param status 连接状态[0:成功 -1:失败]
     * @param ip 连接IP
     * @param port 连接端口号
     */
    public void onConnectStatusChange(int serverId,int status,String ip,int port){
        //如果连接成功则记录该连接并发送房间ID
        if(status == 0){
            connectSet.add(serverId);
            byte[] tlv = PackageManager.getInstance().writeTCPTlv('\u0001',getRoomId());
            PackageManager.getInstance().sendPackage(serverId,tlv);
        }
        //如果连接失败则销毁链接并重新创建
        if(status == -1){
            //销毁TCP
            SignalJNI.getInstance().CloseService(serverId);
            connectSet.remove(serverId);
            subscribeSet.remove(serverId);
            //重新创建
            SignalJNI.getInstance().CreateService(serverId);
        }
    }

    @Override
    public void GB_requestDidFailed(int tag) {
        if(tag == TAG_REQUEST_SDK){
            UserManager.getInstance ().onUserLoginError();
        }
        if(tag == TAG_REQUEST_SERVER){
            UserManager.getInstance ().onUserLoginError();
        }
    }

    @Override
    public void GB_requestDidSuccess(String res, int tag) {
        if(ResponseUtils.isSuccessStr(res)) {
            if (tag == TAG_REQUEST_SERVER) {
                JSONObject data = ResponseUtils.getJSONObjectData(res);
                executeConnectConfig(data);
                return;
            }
            if (tag == TAG_REQUEST_SDK) {

                JSONObject data = ResponseUtils.getJSONObject(res);

                try {
                    String user_id = data.getString("user_id");
                    String room_id = data.getString("room_id");
                    int userRole = data.getInt("user_role");
                    String userNickname = data.getString("user_nickname");

                    setRoomId(room_id);
                    UserManager.getInstance().setRole(userRole);
                    UserManager.getInstance().setUserNickname(userNickname);
                    UserManager.getInstance().setUserId(user_id);

                    if (!checkServer()) {
                        if(this.config != null){
                            executeConnectConfig(this.config);
                            return;
                        }
                        HttpUtils.startGetAsyncRequest(Url.getInstance().server(BukaSDK.getInstance().getOrganizationId()),TAG_REQUEST_SERVER,this);
                        return;
                    }
                    connectServer();
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        UserManager.getInstance().onUserLoginError();
    }

    private void executeConnectConfig(JSONObject jsonObject){
        try {
            for (Server server : Server.values()) {
                JSONArray array = jsonObject.getJSONArray(server.getKey());
                ArrayList<tv.buka.sdk.jni.entity.Server> serverList = new ArrayList<>();
                for(int i = 0;i < array.length();i ++) {
                    JSONObject json = array.getJSONObject(i);
                    tv.buka.sdk.jni.entity.Server mServer = new tv.buka.sdk.jni.entity.Server();
                    mServer.setIp(json.getString("IP"));
                    if(json.has("Port"))
                        mServer.setPort(json.getInt("Port"));
                    if(json.has("PlayPort"))
                        mServer.setPlayPort(json.getInt("PlayPort"));
                    if(json.has("PublishPort"))
                        mServer.setPublishPort(json.getInt("PublishPort"));
                    if(json.has("C2S"))
                        mServer.setSpeedPort(json.getInt("C2S"));
                    serverList.add(mServer);
                }
                server.setServer(serverList);
            }
            connectServer();
        } catch (JSONException e) {
            e.printStackTrace();
            UserManager.getInstance().onUserLoginError();
        }
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }
}
