package ru.truba.touchgallery.bean;

import java.io.Serializable;

/** An image to preview: on the server (fromServer 1, by idOnServer) or a local path. */
public class ImageInfo implements Serializable {
    public int fromServer;
    public String idOnServer;
    public String localPath;
}
