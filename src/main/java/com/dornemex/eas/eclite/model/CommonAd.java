package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** One ad of the server's ad list: its title, picture, link and the time it runs (ms; 0: open). */
public class CommonAd implements Serializable {
    public String id;
    public String title;
    public String pictureUrl;
    public String url;
    public long startTime;
    public long endTime;
}
