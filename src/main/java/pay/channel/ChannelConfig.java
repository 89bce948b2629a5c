/*
 * Mutable bean holding one payment channel's settings: identifiers and names, a pay type and
 * channel type, an amount range, a query time, hint text, a list of preset amounts, and a payload
 * of type T. Every field starts null or zero and changes only through its setter. The setters
 * store values as given without checks, so callers keep any relation such as minAmount against
 * maxAmount.
 */
package pay.channel;

import java.util.List;

public class ChannelConfig<T> {
    private String id;
    private String name;
    private String payId;
    private String payType;
    private long minAmount;
    private long maxAmount;
    private int queryTime;
    private String hintText;
    /**
     * setAmountList keeps the caller's list reference, so later changes to that list show through
     * getAmountList.
     */
    private List<Long> amountList;
    /**
     * The payload type is fixed per instance, and PaymentChannel holds lists of configs with any
     * T.
     */
    private T data;
    private String channelType;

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

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(int queryTime) {
        this.queryTime = queryTime;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public List<Long> getAmountList() {
        return amountList;
    }

    public void setAmountList(List<Long> amountList) {
        this.amountList = amountList;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
