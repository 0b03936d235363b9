package com.galvonex.checkin.domain;

/** The intelligent-sign state: status 0 on, 1 failed, 2 off; msg from the server. */
public class CheckinStatusResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
