/*
 * Looks up the drawable resources a payment screen shows for a channel. getPayIcon maps a channel
 * type to a resource name through the static payIcons table. getMarkIcon turns a channel's action
 * type into the resource ID of a badge image, resolving the name through ResourceUtils.
 */
package pay.icons;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sdk.common.core.res.ResourceUtils;
import pay.channel.PaymentChannel;

public class PayChannelIcons {
    /**
     * Keys are channel type strings; a type without an entry, such as "SDKBdPay", makes getPayIcon
     * return null.
     */
    public static Map<String, String> payIcons;
    static {
        payIcons = new HashMap<>();
        payIcons.put("AliPay", "bdp_paycenter_img_zhifubao");
        payIcons.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        payIcons.put("QuickPay", "bdp_paycenter_img_credit");
        payIcons.put("Mo9Pay", "bdp_paycenter_img_mo9");
        payIcons.put("TencentPay", "bdp_paycenter_img_caifutong");
        payIcons.put("GameCardPay", "bdp_paycenter_img_youxika");
        payIcons.put("KubiPay", "bdp_paycenter_img_kubi");
        payIcons.put("Bean91Pay", "bdp_paycenter_img_91bi");
        payIcons.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
        payIcons.put("QQWalletPay", "bdp_paycenter_img_qwallet");
        payIcons.put("WeixinWallet", "bdp_paycenter_img_weixin");
        payIcons.put("YiBaoCashCardPay", "bdp_paycenter_img_cashcard");
    }

    public static String getPayIcon(String payID) {
        return payIcons.get(payID);
    }

    public static int getMarkIcon(Context context, PaymentChannel channel) {
        String markStr = null;
        // Action type 0 and any unlisted value get no badge; types 4 and 99 share the same image.
        switch (channel.getActionType()) {
        case 1:
            markStr = "bdp_bg_pay_icon_mark_discount";
            break;
        case 2:
            markStr = "bdp_bg_pay_icon_mark_rebate";
            break;
        case 4:
            markStr = "bdp_bg_pay_icon_mark_minus";
            break;
        case 3:
            markStr = "bdp_bg_pay_icon_mark_recommend";
            break;
        case 99:
            markStr = "bdp_bg_pay_icon_mark_minus";
            break;
        default:
            markStr = null;
            break;
        }
        if (markStr == null) {
            // Returns 0 directly, without a resource lookup, when the action type has no badge.
            return 0;
        }

        return ResourceUtils.getDrawableId(context, markStr);
    }
}
