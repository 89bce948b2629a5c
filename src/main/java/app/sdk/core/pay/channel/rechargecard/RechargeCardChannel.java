/*
 * Mutable settings of a card pay channel: a bank id, the amounts offered and the allowed card
 * number and password lengths. The lists are stored and returned as the same objects, so changing
 * a returned list changes the channel; unset fields are null.
 */
package app.sdk.core.pay.channel.rechargecard;

import java.util.List;

public class RechargeCardChannel {
    private String bankId;
    private List<Long> amountList;
    private List<Integer> cardNoLengths;
    private List<Integer> cardPswLengths;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public List<Long> getAmountList() {
        return amountList;
    }

    public void setAmountList(List<Long> amountList) {
        this.amountList = amountList;
    }

    public List<Integer> getCardNoLengths() {
        return cardNoLengths;
    }

    public void setCardNoLengths(List<Integer> cardNoLengths) {
        this.cardNoLengths = cardNoLengths;
    }

    public List<Integer> getCardPswLengths() {
        return cardPswLengths;
    }

    public void setCardPswLengths(List<Integer> cardPswLengths) {
        this.cardPswLengths = cardPswLengths;
    }
}
