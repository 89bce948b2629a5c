/*
 * Mutable bean grouping ChannelConfig entries under one id and name, with an offer description and
 * an int action type. The channels list is wildcard-typed, so it accepts configs of any payload
 * type, but elements can't be added through getChannels without a cast.
 */
package pay.channel;

import java.util.List;

public class PaymentChannel {
    private String id;
    private String name;
    private String specialOfferDesc;
    private int actionType;
    private List<? extends ChannelConfig<?>> channels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialOfferDesc() {
        return specialOfferDesc;
    }

    public void setSpecialOfferDesc(String specialOfferDesc) {
        this.specialOfferDesc = specialOfferDesc;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public List<? extends ChannelConfig<?>> getChannels() {
        return channels;
    }

    public void setChannels(List<? extends ChannelConfig<?>> channels) {
        this.channels = channels;
    }
}
