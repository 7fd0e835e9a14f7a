package unnamed;

import java.io.Serializable;

/**
 * One upload channel: its id (the caller of the upload service) and its public key.
 */
public class ChannelConfig implements Serializable {

    private final String channelId;
    private final String channelPublicKey;

    /**
     * Both values are stored as given; neither is checked for null or empty.
     */
    public ChannelConfig(String channelId, String channelPublicKey) {
        this.channelId = channelId;
        this.channelPublicKey = channelPublicKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelPublicKey() {
        return channelPublicKey;
    }
}
