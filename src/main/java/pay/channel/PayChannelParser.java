/*
 * Turns a JSON payment configuration into a list of PaymentChannel objects. parseChannels walks
 * the "PaymentChannel" array and uses each entry's ID to pick a ChannelParser from the static
 * parsers map. It then calls buildChannel, which reads the entry's shared fields and runs every
 * element of its "Channel" array through parseChannel. parseChannel first fills the common payment
 * fields with parsePayFields, then asks matchChannel whether the inner config's own ID belongs to
 * that parser, which lets a subclass attach type-specific data. Static helpers parse the
 * comma-separated amount ranges, amount lists and length lists, each returning a success flag
 * paired with the parsed value.
 */
package pay.channel;

import app.sdk.core.base.Pair;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.util.JsonUtils;
import app.sdk.core.util.Logger2;
import app.sdk.core.pay.common.DoubleConverter;
import app.sdk.core.pay.common.PayMethod;
import app.sdk.core.pay.channel.gamecard.GameCardChannel;
import app.sdk.core.pay.channel.rechargecard.RechargeCardChannel;

public class PayChannelParser {
    // Builds a payment channel from JSON; subclasses accept their own channel IDs.
    public static abstract class ChannelParser<T> {
        /**
         * Returns null when Name is empty, when the "Channel" array is missing, or when none of
         * its elements survives parseChannel; otherwise the result holds only the accepted inner
         * configs.
         */
        public PaymentChannel buildChannel(Context context, String channelID, JSONObject jChannel) {
            PaymentChannel channel = new PaymentChannel();
            channel.setId(channelID);
            String str = JsonUtils.getString(jChannel, "Name");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(ChannelParser.class.getSimpleName(), "Name absent:" + jChannel.toString());
                return null;
            }
            channel.setName(str);
            str = JsonUtils.getString(jChannel, "SpecialOfferDesc");
            if (!TextUtils.isEmpty(str)) {
                channel.setSpecialOfferDesc(str);
            }
            // ActionType is optional; when it is absent or not a number, setActionType is never
            // called, so the channel keeps whatever value PaymentChannel starts with.
            str = JsonUtils.getString(jChannel, "ActionType");
            if (!TextUtils.isEmpty(str)) {
                try {
                    int n = Integer.parseInt(str);
                    switch (n) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        channel.setActionType(n);
                        break;
                    // Out-of-range numbers fall back to 0 rather than rejecting the channel, so
                    // "7" yields action type 0 plus a log line.
                    default:
                        channel.setActionType(0);
                        Logger2.log(ChannelParser.class.getSimpleName(), "ActionType format mismatch:"
                                + jChannel.toString());
                    }
                } catch (Exception e) {
                    Logger2.log(ChannelParser.class.getSimpleName(), "ActionType format mismatch:"
                            + jChannel.toString());
                }
            }

            // The outer entry's ID only selects the parser; each object in this array carries its
            // own ID, which matchChannel later tests.
            JSONArray item = jChannel.optJSONArray("Channel");
            if (item == null) {
                Logger2.log(ChannelParser.class.getSimpleName(), "Channel absent:" + jChannel.toString());
                return null;
            }
            List<ChannelConfig<T>> channelConfigs = new ArrayList<ChannelConfig<T>>(1);
            for (int i = 0; i < item.length(); i++) {
                try {
                    // getJSONObject throws when an element is not an object; the catch below skips
                    // just that element and keeps the loop going.
                    JSONObject jChannelConfig = item.getJSONObject(i);
                    ChannelConfig<T> channelConfig = parseChannel(context, jChannelConfig);
                    if (channelConfig != null) {
                        channelConfigs.add(channelConfig);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.log(ChannelParser.class.getSimpleName(), "Channel mismatch:" + jChannel.toString());
                }
            }
            // An array that is present but yields no accepted config, for example because every
            // inner ID is unknown to this parser, is treated the same as a missing array.
            if (channelConfigs.size() <= 0) {
                Logger2.log(ChannelParser.class.getSimpleName(), "Channel absent:" + jChannel.toString());
                return null;
            }
            channel.setChannels(channelConfigs);
            return channel;
        }

        /**
         * Returns null when either step rejects the JSON, so a bad inner config is dropped without
         * failing the whole channel.
         */
        public ChannelConfig<T> parseChannel(Context context, JSONObject jChannel) {
            ChannelConfig<T> channel = new ChannelConfig<T>();
            if (!parsePayFields(context, jChannel, channel)) {
                return null;
            }

            // The order matters: parsePayFields must run first because it stores the inner ID that
            // channel.getId() reads here.
            if (!matchChannel(context, channel.getId(), jChannel, channel)) {
                return null;
            }
            return channel;
        }

        /**
         * Fills the fields every channel type shares and returns false on the first required field
         * that is missing or malformed; subclasses may override it to read fewer fields.
         */
        public boolean parsePayFields(Context context, JSONObject jChannel, ChannelConfig<?> channelCfg) {
            // optString returns "" for a missing key, so ID and Name are never rejected here; an
            // empty ID simply fails every matchChannel test.
            channelCfg.setId(jChannel.optString("ID"));
            channelCfg.setName(jChannel.optString("Name"));
            String str = JsonUtils.getString(jChannel, "PayID");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "PayID absent:" + jChannel.toString());
                return false;
            }
            channelCfg.setPayId(str);

            str = JsonUtils.getString(jChannel, "PayType");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "PayType absent:" + jChannel.toString());
                return false;
            }
            channelCfg.setPayType(str);

            // An absent AmountLimit parses as the full range 0 to Long.MAX_VALUE, so only a
            // present but malformed value rejects the config.
            str = JsonUtils.getString(jChannel, "AmountLimit");
            Pair<Boolean, Pair<Long, Long>> result = parseAmountLimit(str);
            // The reference comparison works because parseAmountRange only ever returns the
            // Boolean.TRUE and Boolean.FALSE constants.
            if (result.first == Boolean.FALSE) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "AmountLimit format error:" + str);
                return false;
            }
            channelCfg.setMinAmount(result.second.first);
            channelCfg.setMaxAmount(result.second.second);

            // QueryTime is optional, but a present value that is not an integer, such as "5s",
            // rejects the whole config.
            str = JsonUtils.getString(jChannel, "QueryTime");
            if (!TextUtils.isEmpty(str)) {
                String tmpStr = str.trim();
                try {
                    channelCfg.setQueryTime(Integer.parseInt(tmpStr));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log(PayChannelParser.class.getSimpleName(), "QueryTime format error:" + tmpStr);
                    return false;
                }
            }

            str = JsonUtils.getString(jChannel, "HintText");
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            channelCfg.setHintText(str);

            // The amount list is trimmed before the emptiness test, so a value made only of spaces
            // counts as absent and leaves the amount list unset.
            str = JsonUtils.getString(jChannel, "AmountList");
            if (str != null) {
                str = str.trim();
            }
            if (!TextUtils.isEmpty(str)) {
                // parseAmountList returns the amounts sorted in ascending order; a lone "," splits
                // into nothing and is accepted here as an empty list.
                Pair<Boolean, List<Long>> result2 = parseAmountList(str);
                if (result2.first == Boolean.FALSE) {
                    Logger2.log(PayChannelParser.class.getSimpleName(), "AmountList format error:" + str);
                    return false;
                }
                channelCfg.setAmountList(result2.second);
            }
            return true;
        }

        /**
         * The base version accepts nothing, so each parser placed in the parsers map must override
         * this to recognise its inner IDs.
         */
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<T> channelCfg) {
            return false;
        }
    }

    public static class AliPayParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            // Either of two inner IDs maps to the same AliPay type; the channel type set here
            // matches the parsers map key.
            if ("AliKuai".equals(channelID) || "AliFast".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("AliPay");
                return true;
            }
            return false;
        }
    }

    public static class TencentParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("TencentWap".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("TencentPay");
                return true;
            }
            return false;
        }
    }

    public static class Mo9Parser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("Mo9Credit".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("Mo9Pay");
                return true;
            }
            return false;
        }
    }

    public static class RechargeCardParser extends ChannelParser<RechargeCardChannel> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<RechargeCardChannel> channelCfg) {
            // A recharge card needs its own data object besides the common fields, so this parser
            // reads extra keys after the ID check.
            if (!"RechargeCard".equals(channelID)) {
                return false;
            }
            RechargeCardChannel cardCfg = new RechargeCardChannel();
            String str = JsonUtils.getString(jChannel, "BankID");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(RechargeCardParser.class.getSimpleName(), "BankID absent:" + jChannel.toString());
                return false;
            }
            cardCfg.setBankId(str);

            // This list is required here, unlike in parsePayFields, and it goes into the card data
            // rather than the common config.
            str = JsonUtils.getString(jChannel, "AmountList");
            if (str != null) {
                str = str.trim();
            }
            if (TextUtils.isEmpty(str)) {
                Logger2.log(RechargeCardParser.class.getSimpleName(), "AmountList absent:" + jChannel.toString());
                return false;
            }
            Pair<Boolean, List<Long>> result = parseAmountList(str);
            // Both a parse failure and an empty list are rejected, so ",", which splits into no
            // items, fails here.
            if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                Logger2.log(RechargeCardParser.class.getSimpleName(), "AmountList format error:" + str);
                return false;
            }
            cardCfg.setAmountList(result.second);
            // The list is sorted ascending, so the last item is the largest: "100,30,50" gives
            // [30, 50, 100] and a maximum of 100, which replaces any maximum taken from
            // AmountLimit.
            channelCfg.setMaxAmount(result.second.get(result.second.size() - 1));

            str = JsonUtils.getString(jChannel, "CardNoLengthLimit");
            if (str != null) {
                str = str.trim();
            }
            if (!TextUtils.isEmpty(str)) {
                // parseIntList does not trim items and Integer.parseInt rejects spaces, so "16,
                // 19" fails while "16,19" gives [16, 19].
                Pair<Boolean, List<Integer>> result2 = parseLengthList(str);
                if (result2.first == Boolean.FALSE || result2.second.size() <= 0) {
                    Logger2.log(RechargeCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + str);
                    return false;
                }
                cardCfg.setCardNoLengths(result2.second);
            }

            // The password length limit follows the same optional rule as the card number limit:
            // it is ignored when absent, and an empty or invalid list is rejected.
            str = JsonUtils.getString(jChannel, "CardPswLengthLimit");
            if (str != null) {
                str = str.trim();
            }
            if (!TextUtils.isEmpty(str)) {
                Pair<Boolean, List<Integer>> result2 = parseLengthList(str);
                if (result2.first == Boolean.FALSE || result2.second.size() <= 0) {
                    Logger2.log(RechargeCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + str);
                    return false;
                }
                cardCfg.setCardPswLengths(result2.second);
            }

            channelCfg.setData(cardCfg);
            channelCfg.setChannelType("RechargeCardPay");
            return true;
        }
    }

    public static class Bean91Parser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("Bean91".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("Bean91Pay");
                return true;
            }
            return false;
        }
    }

    public static class KubiParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("Kubi".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("KubiPay");
                return true;
            }
            return false;
        }
    }

    public static class BaiduBeanParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("BaiduBean".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("BaiduBeanPay");
                return true;
            }
            return false;
        }
    }

    public static class GameCardParser extends ChannelParser<GameCardChannel> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<GameCardChannel> channelCfg) {
            // A game card needs BankID, AmountList and Ratio in addition to the common fields,
            // plus two optional length limits.
            if (!"GameCard".equals(channelID)) {
                return false;
            }
            GameCardChannel cardCfg = new GameCardChannel();
            String str = JsonUtils.getString(jChannel, "BankID");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(GameCardParser.class.getSimpleName(), "BankID absent:" + jChannel.toString());
                return false;
            }
            cardCfg.setBankId(str);

            // The string is not trimmed before this check, but parseLongList trims it afterwards;
            // a value of spaces alone then splits into one blank item, which fails to parse.
            str = JsonUtils.getString(jChannel, "AmountList");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(GameCardParser.class.getSimpleName(), "AmountList absent:" + jChannel.toString());
                return false;
            }
            Pair<Boolean, List<Long>> result = parseAmountList(str);
            if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                Logger2.log(GameCardParser.class.getSimpleName(), "AmountList format error:" + str);
                return false;
            }
            cardCfg.setAmountList(result.second);
            // As with recharge cards, the largest sorted amount becomes the config's maximum
            // amount.
            channelCfg.setMaxAmount(result.second.get(result.second.size() - 1));

            // Ratio must parse as a double, such as "0.5"; an absent or non-numeric value rejects
            // the config.
            str = JsonUtils.getString(jChannel, "Ratio");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(GameCardParser.class.getSimpleName(), "Ratio absent:" + jChannel.toString());
                return false;
            }
            try {
                cardCfg.setRatio(Double.parseDouble(str));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log(GameCardParser.class.getSimpleName(), "Ratio format error:" + str);
                return false;
            }

            str = JsonUtils.getString(jChannel, "CardNoLengthLimit");
            if (str != null) {
                str = str.trim();
            }
            if (!TextUtils.isEmpty(str)) {
                Pair<Boolean, List<Integer>> result2 = parseLengthList(str);
                if (result2.first == Boolean.FALSE || result2.second.size() <= 0) {
                    Logger2.log(GameCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + str);
                    return false;
                }
                cardCfg.setCardNoLengths(result2.second);
            }

            str = JsonUtils.getString(jChannel, "CardPswLengthLimit");
            if (str != null) {
                str = str.trim();
            }
            if (!TextUtils.isEmpty(str)) {
                Pair<Boolean, List<Integer>> result2 = parseLengthList(str);
                // Only a parse failure is rejected here; an empty list, as from ",", is accepted
                // and stored.
                if (result2.first == Boolean.FALSE) {
                    Logger2.log(GameCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + str);
                    return false;
                }
                cardCfg.setCardPswLengths(result2.second);
            }

            channelCfg.setData(cardCfg);
            channelCfg.setChannelType("GameCardPay");
            return true;
        }

    }

    public static class QqWalletParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("QQWallet".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("QQWalletPay");
                return true;
            }
            return false;
        }
    }

    public static class WeixinWalletParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("WeixinWallet".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("WeixinWallet");
                return true;
            }
            return false;
        }
    }

    public static class SdkBdPayParser extends ChannelParser<PayMethod> {
        @Override
        public boolean matchChannel(Context context, String channelID, JSONObject jChannel,
                ChannelConfig<PayMethod> channelCfg) {
            if ("bdPay".equals(channelID)) {
                channelCfg.setData(PayMethod.INSTANCE);
                channelCfg.setChannelType("SDKBdPay");
                return true;
            }
            return false;
        }

        /**
         * Keeps only the required ID, Name, PayID and PayType handling, so AmountLimit, QueryTime,
         * HintText and AmountList are never read for this type.
         */
        @Override
        public boolean parsePayFields(Context context, JSONObject jChannel, ChannelConfig<?> channelCfg) {
            channelCfg.setId(jChannel.optString("ID"));
            channelCfg.setName(jChannel.optString("Name"));
            String str = JsonUtils.getString(jChannel, "PayID");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "PayID absent:" + jChannel.toString());
                return false;
            }
            channelCfg.setPayId(str);

            str = JsonUtils.getString(jChannel, "PayType");
            if (TextUtils.isEmpty(str)) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "PayType absent:" + jChannel.toString());
                return false;
            }
            channelCfg.setPayType(str);

            return true;
        }
    }

    /**
     * Keys are the outer entry IDs that parseChannels looks up; each one equals the channel type
     * its parser assigns, and the map is shared by every caller.
     */
    public static Map<String, ChannelParser> parsers;
    static {
        parsers = new HashMap<String, ChannelParser>();
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentParser());
        parsers.put("Mo9Pay", new Mo9Parser());
        parsers.put("RechargeCardPay", new RechargeCardParser());
        parsers.put("Bean91Pay", new Bean91Parser());
        parsers.put("KubiPay", new KubiParser());
        parsers.put("BaiduBeanPay", new BaiduBeanParser());
        parsers.put("GameCardPay", new GameCardParser());
        parsers.put("QQWalletPay", new QqWalletParser());
        parsers.put("WeixinWallet", new WeixinWalletParser());
        parsers.put("SDKBdPay", new SdkBdPayParser());
    }

    // Parses "min,max"; an empty string means no limit, either side may be left empty.
    public static Pair<Boolean, Pair<Long, Long>> parseAmountRange(final String text) {
        // Example inputs: "10,500" gives (10, 500), ",500" gives (0, 500), "10," gives (10,
        // Long.MAX_VALUE), and "500" fails because it has no comma.
        String str = text;
        if (str != null) {
            str = str.trim();
        }
        if (TextUtils.isEmpty(str)) {
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, new Pair<Long, Long>(0L, Long.MAX_VALUE));
        }
        // Only the first comma splits the text, so "1,2,3" leaves "2,3" as the maximum, which then
        // fails to parse.
        int pos = str.indexOf(",");
        if (pos == -1) {
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
        }
        long min = 0, max = Long.MAX_VALUE;
        String minStr = str.substring(0, pos);
        if (!TextUtils.isEmpty(minStr)) {
            String tmpStr = minStr.trim();
            try {
                // Values are read as doubles and then handed to DoubleConverter for the conversion
                // to long.
                min = DoubleConverter.toLong(Double.parseDouble(tmpStr));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        String maxStr = str.substring(pos + 1);
        if (!TextUtils.isEmpty(maxStr)) {
            String tmpStr = maxStr.trim();
            try {
                max = DoubleConverter.toLong(Double.parseDouble(tmpStr));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, new Pair<Long, Long>(min, max));
    }

    public static Pair<Boolean, List<Long>> parseLongList(final String text) {
        // text must not be null; the callers here only pass strings they have already checked as
        // non-empty.
        String str = text.trim();
        List<Long> longList = new ArrayList<Long>(1);
        // String.split drops trailing empty strings, so "," gives no items and an empty list,
        // while "10,,20" keeps a blank item that fails to parse.
        String[] list = str.split(",");
        for (int i = 0; i < list.length; i++) {
            try {
                // Double.parseDouble ignores surrounding whitespace, so "10, 20" parses as [10,
                // 20] even though the items themselves are not trimmed.
                long val = DoubleConverter.toLong(Double.parseDouble(list[i]));
                longList.add(val);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Long>>(Boolean.FALSE, null);
            }
        }
        // Sorting lets callers treat the last element as the maximum.
        Collections.sort(longList);
        return new Pair<Boolean, List<Long>>(Boolean.TRUE, longList);
    }

    public static Pair<Boolean, List<Integer>> parseIntList(final String text) {
        String str = text.trim();
        List<Integer> intList = new ArrayList<Integer>(1);
        String[] list = str.split(",");
        for (int i = 0; i < list.length; i++) {
            try {
                // Integer.parseInt accepts no spaces or decimals, so " 8" or "8.0" makes the whole
                // list fail.
                int val = Integer.parseInt(list[i]);
                intList.add(val);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Integer>>(Boolean.FALSE, null);
            }
        }
        Collections.sort(intList);
        return new Pair<Boolean, List<Integer>>(Boolean.TRUE, intList);
    }

    /**
     * This and the next two helpers return a raw Pair, which callers assign to typed pairs without
     * a check.
     */
    public static Pair parseAmountLimit(final String text) {
        return parseAmountRange(text);
    }

    public static Pair parseAmountList(final String text) {
        return parseLongList(text);
    }

    public static Pair parseLengthList(final String text) {
        return parseIntList(text);
    }

    /**
     * Never returns null; an absent "PaymentChannel" array or an entry that is rejected just
     * leaves fewer channels in the list.
     */
    public List<PaymentChannel> parseChannels(Context context, JSONObject props) {
        List<PaymentChannel> channels = new ArrayList<PaymentChannel>();

        try {
            JSONArray array = props.optJSONArray("PaymentChannel");
            if (array == null) {
                Logger2.log(PayChannelParser.class.getSimpleName(), "PaymentChannel absent");
                return channels;
            }
            for (int i = 0; i < array.length(); i++) {
                // array.get throws JSONException for a null element; the catch sits outside the
                // loop, so the remaining entries are skipped and the channels parsed so far are
                // returned.
                JSONObject jChannel = (JSONObject) array.get(i);
                String channelID = JsonUtils.getString(jChannel, "ID");
                if (TextUtils.isEmpty(channelID)) {
                    Logger2.log(PayChannelParser.class.getSimpleName(), "ID absent:" + jChannel.toString());
                    continue;
                }
                // An ID with no registered parser, such as "QuickPay", is logged and skipped.
                ChannelParser parser = parsers.get(channelID);
                if (parser == null) {
                    Logger2.log(PayChannelParser.class.getSimpleName(), "Parser absent:" + channelID);
                    continue;
                }
                PaymentChannel channel = parser.buildChannel(context, channelID, jChannel);
                if (channel != null) {
                    channels.add(channel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }
}
