package com.zennoria.meeting.call.request;

import java.util.List;

/** The muted members of a meeting. */
public class MeetingUserStatusListModel {
    public List<MeetingUserStatusModel> list;
}
