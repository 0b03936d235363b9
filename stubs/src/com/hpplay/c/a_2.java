package com.hpplay.c;

/**
 * Stand-in for the Lelink projection SDK's device (com.hpplay, not served; obfuscated name): a
 * screen found on the same Wi-Fi. nS() is its name.
 */
public class a_2 {
    private final String name;
    private final String ip;

    public a_2(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String nS() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
