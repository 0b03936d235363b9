package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;

/** The answer to SavePartTimeJobRequest: success or the server's error. */
public class SavePartTimeJobResponse extends NetResponse {
}
