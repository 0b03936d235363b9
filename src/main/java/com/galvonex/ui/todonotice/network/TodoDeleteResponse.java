package com.galvonex.ui.todonotice.network;

import com.dornemex.app.base.api.message.BaseResponse;

/** The answer to a delete: ok or not. */
public class TodoDeleteResponse extends BaseResponse {
}
