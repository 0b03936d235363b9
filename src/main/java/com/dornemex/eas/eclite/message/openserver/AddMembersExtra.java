package com.dornemex.eas.eclite.message.openserver;

/** Extra options of an add-members request; none are sent. */
public class AddMembersExtra {
}
