/*
 * Builds an update prompt dialog. Callers chain setApkSize, setForce and setButtonA, and
 * onInflateView then reads those fields once to fill the size message, wire the install and close
 * buttons and, when forced, block dismissal. The setters must therefore run before the view is
 * inflated. getFormatSize turns a byte count into a two-decimal string with a unit, dividing by
 * 1024 for each unit step.
 */
package com.baidu.platformsdk.widget;

import sdk.common.core.res.ResourceUtils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

public class AppUpdateDialog extends BaseDialog {
    /**
     * When true, onInflateView makes the dialog non-cancelable and hides the close button.
     */
    public boolean force = false;
    /**
     * Holds the string already produced by getFormatSize in setApkSize, and is inserted verbatim
     * into the HTML message.
     */
    public String apkSize;
    public View.OnClickListener listener;

    public View installBtn;
    public View closeBtn;
    public TextView txtContent;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    /**
     * Divides by 1024 for each unit step, stops at the first unit whose value is below 1, and
     * rounds half-up to two decimals. For example, 1536 gives 1.5 KB, printed as "1.50KB", while
     * 500 gives "500.0Byte" because the byte branch concatenates the raw double without rounding.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            String resultSize = "" + size;
            return resultSize + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            String resultSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return resultSize;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            String resultSize = result2.setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return resultSize;
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            String resultSize = result3.setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return resultSize;
        }
        // Any size of 1024 GB or more lands here, so TB is the largest unit and its value is not
        // capped.
        BigDecimal result4 = new BigDecimal(String.valueOf(teraBytes));
        String resultSize = result4.setScale(2,
                BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return resultSize;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtils.getLayoutId(context,
                "bdp_dialog_app_update"), null);
        txtContent = v.findViewById(ResourceUtils.getViewId(context,
                "content_txt"));
        installBtn = v.findViewById(ResourceUtils.getViewId(context,
                "install_btn"));
        closeBtn = v.findViewById(
                ResourceUtils.getViewId(context,
                        "bdp_dialog_app_update_close"));
        // Shows the size in a fixed highlight colour inside a note advising a wifi connection;
        // Html.fromHtml turns the font tag into a styled span.
        String stringContent = "(资源大小为<font color='#E69153'>" + apkSize + "</font>，建议在wifi网络下更新)";
        txtContent.setText(Html.fromHtml(stringContent));

        // The install button gets a handler and is made visible only when setButtonA supplied a
        // listener; otherwise it keeps the visibility defined in the layout.
        if (listener != null) {
            installBtn.setOnClickListener(listener);
            installBtn.setVisibility(View.VISIBLE);
        }
        closeBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // A forced update disables cancelling and removes the close button, so the user can no
        // longer dismiss the dialog through either.
        if (force) {
            this.setCancelable(false);
            closeBtn.setVisibility(View.GONE);
        }
        return v;
    }

    public AppUpdateDialog setButtonA(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AppUpdateDialog setForce(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Formats at set time, so the dialog shows the stored string rather than the raw number.
     */
    public AppUpdateDialog setApkSize(double size) {
        this.apkSize = getFormatSize(size);
        return this;
    }
}
