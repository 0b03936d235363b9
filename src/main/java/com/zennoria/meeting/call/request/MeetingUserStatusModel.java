package com.zennoria.meeting.call.request;

/** A meeting member as the mute list shows them. */
public class MeetingUserStatusModel {
    public String userId;
    public String personName;
    public String personAvatar;
}
