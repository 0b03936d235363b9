package com.dornemex.eas.eclite.message.openserver;

/** The external people the server found. */
public class ExtPersonInfoResponse extends PersonInfoResponse {
}
