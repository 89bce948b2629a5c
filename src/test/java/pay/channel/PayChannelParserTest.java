/*
 * Tests PayChannelParser, which turns the "PaymentChannel" array of a properties object into
 * PaymentChannel entries that each hold ChannelConfig items, along with its static range and list
 * parsers and the PayChannelIcons lookups. The channel and config helpers build minimal valid
 * JSON, and each case then adds or overrides one field. Entries with an unknown channel ID, a
 * config ID unknown to its channel, or a bad required field are dropped, and the remaining entries
 * keep their input order.
 */
package pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.sdk.core.pay.channel.gamecard.GameCardChannel;
import app.sdk.core.pay.channel.rechargecard.RechargeCardChannel;
import app.sdk.core.pay.common.PayMethod;
import pay.icons.PayChannelIcons;

@RunWith(RobolectricTestRunner.class)
public class PayChannelParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject channel(String id, JSONObject... configs) throws Exception {
        // Name is derived as id + " name", so AliPay's name is "AliPay name".
        return new JSONObject().put("ID", id).put("Name", id + " name").put("Channel", new JSONArray(Arrays.asList(configs)));
    }

    private static JSONObject config(String id) throws Exception {
        // PayID and PayType get the prefixes "p-" and "t-", which the getter checks expect.
        return new JSONObject().put("ID", id).put("PayID", "p-" + id).put("PayType", "t-" + id);
    }

    private static List<PaymentChannel> parse(JSONObject... channels) throws Exception {
        JSONObject props = new JSONObject().put("PaymentChannel", new JSONArray(Arrays.asList(channels)));
        return new PayChannelParser().parseChannels(RuntimeEnvironment.getApplication(), props);
    }

    @Test
    public void parsesEachKindAndDropsUnknown() throws Exception {
        // Traced: the "Other" config under AliPay and the whole NoSuchPay channel are dropped,
        // leaving four channels with one config each.
        List<PaymentChannel> channels = parse(
                channel("AliPay", config("AliKuai").put("AmountLimit", "1,500").put("QueryTime", " 30 ")
                        .put("AmountList", "50,10,20").put("HintText", "hi"), config("Other")).put("ActionType", "2"),
                channel("RechargeCardPay", config("RechargeCard").put("BankID", "b1").put("AmountList", " 100,30,50 ")
                        .put("CardNoLengthLimit", "17,15").put("AmountLimit", "1,1000")),
                channel("GameCardPay", config("GameCard").put("BankID", "g1").put("AmountList", "20,10").put("Ratio", "1.5")
                        .put("CardPswLengthLimit", "8")),
                channel("SDKBdPay", config("bdPay").put("AmountLimit", "bad").put("QueryTime", "x")),
                channel("NoSuchPay", config("AliKuai")));
        assertEquals(4, channels.size());

        PaymentChannel ali = channels.get(0);
        assertEquals("AliPay name", ali.getName());
        assertEquals(2, ali.getActionType());
        assertEquals(1, ali.getChannels().size());
        ChannelConfig<?> aliCfg = ali.getChannels().get(0);
        assertEquals("p-AliKuai", aliCfg.getPayId());
        assertEquals("t-AliKuai", aliCfg.getPayType());
        // AmountLimit "1,500" gives min 1 and max 500, QueryTime " 30 " is trimmed to 30, and
        // AmountList "50,10,20" is sorted.
        assertEquals(1L, aliCfg.getMinAmount());
        assertEquals(500L, aliCfg.getMaxAmount());
        assertEquals(30, aliCfg.getQueryTime());
        assertEquals("hi", aliCfg.getHintText());
        assertEquals(Arrays.asList(10L, 20L, 50L), aliCfg.getAmountList());
        // Plain channels share the single PayMethod instance as their data.
        assertSame(PayMethod.INSTANCE, aliCfg.getData());
        assertEquals("AliPay", aliCfg.getChannelType());

        ChannelConfig<?> cardCfg = channels.get(1).getChannels().get(0);
        RechargeCardChannel card = (RechargeCardChannel) cardCfg.getData();
        assertEquals("b1", card.getBankId());
        assertEquals(Arrays.asList(30L, 50L, 100L), card.getAmountList());
        // CardNoLengthLimit "17,15" is sorted too.
        assertEquals(Arrays.asList(15, 17), card.getCardNoLengths());
        // The maximum is 100, the largest listed amount, not the 1000 from AmountLimit.
        assertEquals(100L, cardCfg.getMaxAmount());
        assertEquals("RechargeCardPay", cardCfg.getChannelType());

        ChannelConfig<?> gameCfg = channels.get(2).getChannels().get(0);
        GameCardChannel game = (GameCardChannel) gameCfg.getData();
        assertEquals(1.5, game.getRatio(), 0);
        assertEquals(Arrays.asList(8), game.getCardPswLengths());
        // No AmountLimit was given, and the maximum is 20, the larger listed amount.
        assertEquals(20L, gameCfg.getMaxAmount());
        assertEquals("GameCardPay", gameCfg.getChannelType());

        // SDKBdPay reads only ID, name, PayID and PayType, so bad limits don't drop it.
        ChannelConfig<?> bdCfg = channels.get(3).getChannels().get(0);
        assertEquals("SDKBdPay", bdCfg.getChannelType());
        // With no amount fields read, the maximum stays 0.
        assertEquals(0L, bdCfg.getMaxAmount());
        assertNull(bdCfg.getHintText());
    }

    @Test
    public void resolvesIconsAndMarks() throws Exception {
        // Each type's icon name must resolve to a drawable in the app's package; the type is the
        // failure message.
        for (String type : new String[] {"AliPay", "RechargeCardPay", "QuickPay", "Mo9Pay", "TencentPay", "GameCardPay",
                "KubiPay", "Bean91Pay", "FreeBaiduBean", "QQWalletPay", "WeixinWallet", "YiBaoCashCardPay"}) {
            String name = PayChannelIcons.getPayIcon(type);
            assertNotEquals(type, 0, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        }
        assertNull(PayChannelIcons.getPayIcon("SDKBdPay"));
        PaymentChannel channel = new PaymentChannel();
        // Action types 1 to 4 and 99 all get a drawable mark, while 0 gets none and returns 0.
        for (int type : new int[] {1, 2, 3, 4, 99}) {
            channel.setActionType(type);
            int id = PayChannelIcons.getMarkIcon(context, channel);
            assertNotEquals(0, id);
            assertNotEquals(null, context.getDrawable(id));
        }
        channel.setActionType(0);
        assertEquals(0, PayChannelIcons.getMarkIcon(context, channel));
    }
    @Test
    public void amountRules() {
        // A blank range means 0 to Long.MAX_VALUE, and an empty side takes the same default. " 9.5
        // , 20 " is trimmed, and 9.5 becomes a minimum of 10.
        assertRange(0, Long.MAX_VALUE, PayChannelParser.parseAmountRange("  "));
        assertRange(0, 500, PayChannelParser.parseAmountRange(",500"));
        assertRange(10, Long.MAX_VALUE, PayChannelParser.parseAmountRange("10,"));
        assertRange(10, 20, PayChannelParser.parseAmountRange(" 9.5 , 20 "));
        // A single value or a non-number is a failure, shown by first being FALSE.
        assertEquals(Boolean.FALSE, PayChannelParser.parseAmountRange("500").first);
        assertEquals(Boolean.FALSE, PayChannelParser.parseAmountRange("a,1").first);
        // " 3,0.6,3 " is sorted with duplicates kept, and 0.6 becomes 1. An empty item fails, and
        // for the int list so does a space after a comma.
        assertEquals(Arrays.asList(1L, 3L, 3L), PayChannelParser.parseLongList(" 3,0.6,3 ").second);
        assertEquals(Boolean.FALSE, PayChannelParser.parseLongList("1,,2").first);
        assertEquals(Boolean.FALSE, PayChannelParser.parseIntList("1, 2").first);
    }

    /**
     * first is the success flag, and second holds the minimum and maximum.
     */
    private static void assertRange(long min, long max, app.sdk.core.base.Pair<Boolean, app.sdk.core.base.Pair<Long, Long>> range) {
        assertEquals(Boolean.TRUE, range.first);
        assertEquals(min, (long) range.second.first);
        assertEquals(max, (long) range.second.second);
    }

    @Test
    public void dropsIncompleteEntries() throws Exception {
        // Traced: an empty Name, a missing Channel array, an empty PayID, a one-value AmountLimit
        // and a non-numeric QueryTime each drop their entry. The recharge and game card entries,
        // which lack fields the kept card entries had, are dropped too.
        List<PaymentChannel> channels = parse(
                channel("TencentPay", config("TencentWap")).put("Name", ""),
                new JSONObject().put("ID", "Mo9Pay").put("Name", "no Channel"),
                channel("KubiPay", config("Kubi").put("PayID", "")),
                channel("Bean91Pay", config("Bean91").put("AmountLimit", "5")),
                channel("QQWalletPay", config("QQWallet").put("QueryTime", "soon")),
                channel("RechargeCardPay", config("RechargeCard").put("BankID", "b").put("AmountList", " ")),
                channel("GameCardPay", config("GameCard").put("BankID", "g").put("AmountList", "10")),
                channel("WeixinWallet", config("WeixinWallet").put("AmountList", "  ")).put("ActionType", "7"),
                channel("BaiduBeanPay", config("BaiduBean")).put("ActionType", "x"));
        assertEquals(2, channels.size());
        PaymentChannel weixin = channels.get(0);
        // ActionType "7" is read as 0, and a blank AmountList leaves the list null instead of
        // dropping the channel.
        assertEquals(0, weixin.getActionType());
        assertNull(weixin.getChannels().get(0).getAmountList());
        // A non-numeric ActionType does not drop BaiduBeanPay either.
        assertEquals("BaiduBeanPay", channels.get(1).getChannels().get(0).getChannelType());
    }
}
