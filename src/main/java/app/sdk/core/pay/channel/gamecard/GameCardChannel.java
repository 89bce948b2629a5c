/*
 * A recharge-card channel with an added ratio, stored as given with no range check.
 */
package app.sdk.core.pay.channel.gamecard;

import app.sdk.core.pay.channel.rechargecard.RechargeCardChannel;

public class GameCardChannel extends RechargeCardChannel {
    private double ratio;

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
