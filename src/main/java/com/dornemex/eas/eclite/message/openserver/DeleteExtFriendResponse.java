package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

/** The answer to DeleteExtFriendRequest: success or the server's error. */
public class DeleteExtFriendResponse extends NetResponse {
}
