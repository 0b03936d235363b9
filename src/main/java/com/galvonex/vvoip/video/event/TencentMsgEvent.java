/*
 * Models the events exchanged in a room. An outer event pairs an int type with an untyped payload,
 * and the nested classes are the payload shapes. LiveTextMsg carries text with its sender and can
 * turn itself into JSON through Gson. LiveCmdMsg carries a command code, the sender account and a
 * LiveRoomInfo, and can have a KeyPersonInfo attached afterwards by its setter. Receivers read
 * getType to decide what to cast getPayload to.
 */
package com.galvonex.vvoip.video.event;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.vvoip.av.bean.KeyPersonInfo;

/**
 * 腾讯云的房间内的消息
 *
 */

public class TencentMsgEvent {

    /**
     * Decides which class the payload holds. Nothing here checks that the two match, so a
     * mismatched pair only fails at the consumer's cast.
     */
    private int mType;

    //根据类型来为payload 对应的类型
    private Object payload;

    public TencentMsgEvent(int type, Object payload){
        this.mType = type;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return mType;
    }

    public static class LiveTextMsg implements IProguardKeeper {
        public static final int TEXT_MSG_TYPE = 0;  //文本消息
        public static final int USR_TIP_MSG_TYPE = 1;  //用户提示消息
        public static final int SYS_TIP_MSG_TYPE = 2;  //系统消息
        public static final int ZAN_TIP_MSG_TYPE = 3;  //点赞消息

        /**
         * Gson writes the instance fields under these serialized names. For example, type 0 from
         * account "a" named "b" with text "hi" gives
         * {"type":0,"sendAccount":"a","sendName":"b","msg":"hi"}. The static type constants are
         * never written.
         */
        @SerializedName("type")
        @Expose
        private int mType;

        @SerializedName("sendAccount")
        @Expose
        private String mSendAccount;

        @SerializedName("sendName")
        @Expose
        private String mSendName;

        @SerializedName("msg")
        @Expose
        private String mMsg;

        public LiveTextMsg(int type, String sendAccount, String sendName, String msg){
            this.mType = type;
            this.mSendAccount = sendAccount;
            this.mSendName = sendName;
            this.mMsg = msg;
        }

        public String getMsg(){
            return mMsg;
        }

        public String getSendAccount(){
            return mSendAccount;
        }

        public String getSendName(){
            return mSendName;
        }

        public int getType() {
            return mType;
        }

        public String toJson(){
            return new Gson().toJson(this);
        }
    }

    public static class LiveCmdMsg implements IProguardKeeper {

        private int mCmd;

        private String mSendAccount;

        private LiveRoomInfo mParam;

        /**
         * The constructor does not set this, so it stays null until setKeyPerson is called, and
         * getKeyPerson callers must expect null.
         */
        private KeyPersonInfo mKeyPerson;

        public LiveCmdMsg(int cmd, String sendAccount, LiveRoomInfo param){
            this.mCmd = cmd;
            this.mSendAccount = sendAccount;
            this.mParam = param;
        }

        public int getCmd() {
            return mCmd;
        }

        public KeyPersonInfo getKeyPerson() {
            return mKeyPerson;
        }

        public LiveRoomInfo getParam() {
            return mParam;
        }

        public String getSendAccount() {
            return mSendAccount;
        }

        public void setKeyPerson(KeyPersonInfo keyPerson) {
            mKeyPerson = keyPerson;
        }
    }

    public static class LiveRoomInfo {

        @SerializedName("roomId")
        public int roomId;

        @SerializedName("liveMasterUid")
        public String liveMasterUid;

        @SerializedName("liveMasterSrcType")
        public int liveMasterSrcType;

        /**
         * The parameter names differ from the fields: liveRoomId fills roomId and liveUserId fills
         * liveMasterUid.
         */
        public LiveRoomInfo(int liveRoomId, String liveUserId, int liveMasterSrcType){
            this.roomId = liveRoomId;
            this.liveMasterUid = liveUserId;
            this.liveMasterSrcType = liveMasterSrcType;
        }
    }
}
