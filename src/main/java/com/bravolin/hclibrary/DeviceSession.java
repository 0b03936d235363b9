/*
 * Keeps the address, port and credentials of one device together with the login handle the
 * HCNetSDK returns, the channel range read from that login's device info, and per-channel data
 * built on demand. startChannel and channelCount stay 0 until login() fills them, so the channel
 * methods only reflect the device after a login. Parcelling writes and reads the same seven fields
 * in the same order. deviceInfo, the name cache and the channel list are not parcelled, so a
 * recreated instance starts without them.
 */
package com.bravolin.hclibrary;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSession implements Parcelable {
    private String ip;
    private int port;
    private String userName;
    private String password;
    /**
     * A negative value means no login is held; login() and isLogin() both test the sign.
     */
    private int loginId = -1;
    private NET_DVR_DEVICEINFO_V30 deviceInfo = null;
    /**
     * Package-private so LiveManagerImpl can read the range directly.
     */
    int startChannel = 0;
    int channelCount = 0;
    /**
     * Keys are the buildKey string plus "_" and the channel number.
     */
    private Map<String, String> channelNameCache = new ConcurrentHashMap<>();
    private JSONArray channelList;

    /**
     * Must read in exactly the order writeToParcel writes, or every later value shifts into the
     * wrong field.
     */
    protected DeviceSession(Parcel in) {
        this.ip = in.readString();
        this.port = in.readInt();
        this.userName = in.readString();
        this.password = in.readString();
        this.loginId = in.readInt();
        this.startChannel = in.readInt();
        this.channelCount = in.readInt();
    }

    /**
     * Joins the four values with underscores, e.g. "cam_8000_admin_x" for host "cam", port 8000,
     * user "admin" and password "x"; LiveManagerImpl uses it as its session map key.
     */
    public static String buildKey(String ip, int port, String userName, String password) {
        return ip + "_" + port + "_" + userName + "_" + password;
    }

    public DeviceSession(String ip, int port, String userName, String password) {
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Calls the SDK only while no handle is held, so repeated calls reuse the existing handle. It
     * returns the SDK handle, which is negative when the login fails.
     */
    public int login() {
        if (loginId < 0) {
            deviceInfo = new NET_DVR_DEVICEINFO_V30();
            loginId = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, userName, password, deviceInfo);
            // Analog channels take precedence; the digital range is used only when the device
            // reports no analog channels.
            if (deviceInfo.byChanNum > 0) //模拟通道
            {
                startChannel = deviceInfo.byStartChan;
                channelCount = deviceInfo.byChanNum;
            } else if (deviceInfo.byIPChanNum > 0)  //ip通道，这种情况只关注数字通道
            {
                startChannel = deviceInfo.byStartDChan; // 起始数字通道号,0表示无
                // The count is split over a low and a high byte, e.g. byIPChanNum 4 and
                // byHighDChanNum 1 give 4 + 1 * 256 = 260.
                channelCount = deviceInfo.byIPChanNum + deviceInfo.byHighDChanNum * 256; // 设备最大数字通道个数，低8位，高8位
            }
        }

        return loginId;
    }

    public boolean logout() {
        boolean ret = HCNetSDK.getInstance().NET_DVR_Logout_V30(loginId);
        // The handle is cleared only on success, so a failed logout keeps it for a retry.
        if (ret) {
            loginId = -1;
        }

        return ret;
    }

    public int getLoginId() {
        return loginId;
    }

    public int getStartChannel() {
        return startChannel;
    }

    /**
     * Built once under the lock and then returned as the same object, one {"channel": n} entry per
     * channel, e.g. start 33 and count 2 give [{"channel":33},{"channel":34}].
     */
    public synchronized JSONArray getChannelList() {
        if (channelList != null) {
            return channelList;
        }

        channelList = new JSONArray();
        for (int i = 0; i < channelCount; i++) {
            JSONObject channel = new JSONObject();
            try {
                channel.put("channel", startChannel + i);
                channelList.put(channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        // Produces the same string as buildKey for this session's fields.
        return ip + "_" + port + "_" + userName + "_" + password;
    }

    /**
     * Names the device returns are cached per device and channel, so each channel is queried
     * until one query succeeds.
     */
    public synchronized String getChannelName(int channel) {
        String key = buildKey(ip, port, userName, password) + "_" + channel;
        if (channelNameCache.containsKey(key)) {
            return channelNameCache.get(key);
        }

        NET_DVR_PICCFG_V30 picCfgV30 = new NET_DVR_PICCFG_V30();
        boolean ok = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(loginId, 1002, channel, picCfgV30); // 获取图像参数
        // The name is decoded as GBK and trimmed. When the query fails, it is still returned but
        // not cached, so the next call asks the device again.
        String name = new String(picCfgV30.sChanName, Charset.forName("GBK")).trim();
        if (ok) {
            channelNameCache.put(key, name);
        }
        return name;
    }

    public boolean isLogin() {
        // Any non-negative handle counts as logged in.
        return loginId >= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(loginId);
        dest.writeInt(startChannel);
        dest.writeInt(channelCount);
    }

    public static final Creator<DeviceSession> CREATOR = new Creator<DeviceSession>() {
        @Override
        public DeviceSession createFromParcel(Parcel in) {
            return new DeviceSession(in);
        }

        @Override
        public DeviceSession[] newArray(int size) {
            return new DeviceSession[size];
        }
    };
}
