package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A task: its text, due date, who it is visible to (private or a group), a forwarded original and its executors. */
public class TaskItem implements Serializable {
    public String id;
    public String content;
    public Date needFinishDate;
    /** "private", or shared with the group groupId. */
    public String visibility;
    public String groupId;
    public String groupName;
    public String origUserName;
    public String origContent;
    public List<TaskExecutor> executors;

    /** A person who carries the task out. */
    public static class TaskExecutor implements Serializable {
        public String userId;
        public String name;
    }
}
