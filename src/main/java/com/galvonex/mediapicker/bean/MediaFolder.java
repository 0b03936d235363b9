package com.galvonex.mediapicker.bean;

/** A folder of the phone's media, as the media picker's callbacks hand it on (no members are read). */
public class MediaFolder {
}
