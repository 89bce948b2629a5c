/*
 * Dialog base whose subclasses supply only their content view: onCreate inflates it through
 * onInflateView, using a LayoutInflater from the context given at construction, so subclasses need
 * not call setContentView.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onInflateView(LayoutInflater.from(context)));
    }

    public abstract View onInflateView(LayoutInflater inflater);
}
