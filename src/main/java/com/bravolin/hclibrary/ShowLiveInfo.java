/*
 * Holds everything needed to open one live preview: the device address and port, the login
 * credentials, the channel number and that channel's display name, each set once by the
 * constructor.
 */
package com.bravolin.hclibrary;

import com.galvonex.request.IProguardKeeper;

public class ShowLiveInfo implements IProguardKeeper {
    public String ip;
    public int port;
    public String username;
    public String password;
    public int channel;
    public String channelName;

    public ShowLiveInfo(String mip, int ports, String name, String pwd, int chan, String chanName) {
        ip = mip;
        port = ports;
        username = name;
        password = pwd;
        channel = chan;
        channelName = chanName;
    }
}
