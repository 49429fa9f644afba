/*
 * Holds the server's pay-channel list; each entry pairs a channel type with a channel id, and with
 * no setters the getters return whatever filled the fields.
 */
package com.jalnoren.plugin.googleplaypurchases.bean;

import java.util.List;

/**
 * The server's pay-channel list; channelType 211 is Google Play.
 */
public class PayChannelBean {

    private List<PayChannel> payChannelList;

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    public static class PayChannel {
        private int channelType;
        private int channelID;

        public int getChannelType() {
            return channelType;
        }

        public int getChannelID() {
            return channelID;
        }
    }
}
