package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/** A picture or video file of the media picker (the callbacks hand lists of them on; no members are read). */
public class BMediaFile implements Serializable {
}
