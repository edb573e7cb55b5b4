package tv.buka.sdk.jni.signal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.entity.block.ChatBlock;
import tv.buka.sdk.entity.block.NumBlock;
import tv.buka.sdk.entity.block.Package;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.block.UserBlock;
import tv.buka.sdk.jni.entity.Server;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.PackageManager;
import tv.buka.sdk.manager.UserManager;

public class SignalJNI {
    private static final String TAG = "SignaJNI";

    private static final int TAG_MSG = 0x0001;
    private static final int TAG_STATUS = 0x0002;
    private static final String TAG_CALLBACK_MSG = "msg";
    private static final String TAG_CALLBACK_STATUS = "status";
    private static final String TAG_CALLBACK_SERVER_TYPE = "type";
    private static final String TAG_CALLBACK_SIZE = "size";

    static {
        System.loadLibrary("bukasdksignal");
    }

    /**
     * 服务操作
     */

    private static class LazyHolder {
        private static final SignalJNI INSTANCE = new SignalJNI();
    }

    public static final SignalJNI getInstance() {
        return SignalJNI.LazyHolder.INSTANCE;
    }

    //开启服务
    public native int StartService();
    //停止服务
    public native int StopService();
    //创建TCP服务
    public native int CreateService(int serverType);
    //关闭TCP服务
    public native int CloseService(int serverType);
    //设置最大数据包缓存
    public native int SetMaxMagBufSize(int maxMsgBufSize);
    //设置连接超时时间
    public native int SetConnectOverTime(int SecondOverTime);
    //设置保活时间
    public native int SetKeepAliveTime(int SecondKeepALive);
    //设置服务地址列表
    public native int SetServerList(ArrayList<Server> serverList, int serverType);
    //发送信息
    public native int SendMsg(byte[] Msg, int serverType, int MsgLen);

    /**
     * 回调
     */

    //dispatches native callbacks onto the main thread
    static final Handler handler = new Handler(BukaSDK.getInstance().getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            if(obj instanceof MsgCallBack){
                MsgCallBack callBack = (MsgCallBack)obj;
                Package aPackage = PackageManager.getInstance().readTlv(callBack.getTlv());
                Log.d(TAG,"收到消息:"+"服务ID:"+callBack.getServiceType()+",包长度:"+callBack.getSize()+
                        ",状态:"+callBack.getStatus()+",消息号:"+(int)aPackage.getType()+"::JSON长度:"+aPackage.getLength()+"::JSON内容:"+aPackage.getJson());
                //连接成功返回时
                if(aPackage.getType()=='\u0002'){
                    ConnectManager.getInstance().onConnectSuccess(callBack.getServiceType(),new SessionBlock(aPackage.getJson()));
                }
                //用户退出
                if(aPackage.getType()=='\u0003'){
                    UserManager.getInstance().onUserOut(new SessionBlock(aPackage.getJson()));
                }
                //更新房间在线人数
                if(aPackage.getType()=='\u0004'){
                    UserManager.getInstance().onUserNumChange(new NumBlock(aPackage.getJson()));
                }
                //聊天
                if(aPackage.getType()=='\u0011'){
                    ChatManager.getInstance().onChat(new ChatBlock(aPackage.getJson()));
                }
                //用户进入
                if(aPackage.getType()=='\u0012'){
                    UserManager.getInstance().onUserIn(new UserBlock(aPackage.getJson()));
                }
                if(aPackage.getType()=='\u0014'){
                    MediaManager.getInstance().onStreamCreated(new StreamBlock(aPackage.getJson()));
                }
                if(aPackage.getType()=='\u0015'){
                    MediaManager.getInstance().onStreamDestroyed(new StreamBlock(aPackage.getJson()));
                }
            }
            if(obj instanceof StatusCallBack){
                StatusCallBack callBack = (StatusCallBack)obj;
                Log.d(TAG,"StatusCallBack:"+callBack.getServiceType()+","+callBack.getStatus()+","+callBack.getIp()+","+callBack.getPort());
                ConnectManager.getInstance().onConnectStatusChange(callBack.getServiceType(),callBack.getStatus(),callBack.getIp(),callBack.getPort());
            }
        }
    };

    //Callback entity
    static class MsgCallBack{
        private int serviceType;
        private int size;
        private int status;
        private byte[] tlv;

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public byte[] getTlv() {
            return tlv;
        }

        public void setTlv(byte[] tlv) {
            this.tlv = tlv;
        }
    }

    //Callback entity
    static class StatusCallBack{
        private int serviceType;
        private int status;
        private int port;
        private String ip;

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * TCP数据包接收回调接口
     * @param nServiceType 服务类型
     * @param pMsg 包信息
     * @param nMsgLen 包长度
     * @param nStatus 状态
     */
    public static void SignalMsgCallBack(int nServiceType,byte[] pMsg,int nMsgLen,int nStatus){
        MsgCallBack callBack = new MsgCallBack();
        callBack.setServiceType(nServiceType);
        callBack.setTlv(pMsg);
        callBack.setSize(nMsgLen);
        callBack.setStatus(nStatus);
        Message msg = new Message();
        msg.obj = callBack;
        handler.sendMessage(msg);
    }

    /**
     * TCP连接状态回调接口
     * @param nServiceType 服务类型
     * @param Status 状态
     * @param ip ip地址
     * @param port 端口号
     */
    public static void SignalStatusCallBack(int nServiceType,int Status,String ip,int port){
        StatusCallBack callBack = new StatusCallBack();
        callBack.setServiceType(nServiceType);
        callBack.setIp(ip);
        callBack.setPort(port);
        callBack.setStatus(Status);
        Message msg = new Message();
        msg.obj = callBack;
        handler.sendMessage(msg);
    }

}
