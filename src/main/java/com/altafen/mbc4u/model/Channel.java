package com.altafen.mbc4u.model;

/**
 * One child of the channel list node; the field names are the keys of the database.
 */
public class Channel {
    private String channelLink;
    private String channelLogo;
    private String channelNameAr;
    private String channelNameFr;

    /**
     * The empty constructor lets Gson or the database client build a Channel and then fill its
     * fields by name.
     */
    public Channel() {
    }

    public String getChannelLink() {
        return channelLink;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelNameAr() {
        return channelNameAr;
    }

    public String getChannelNameFr() {
        return channelNameFr;
    }
}
