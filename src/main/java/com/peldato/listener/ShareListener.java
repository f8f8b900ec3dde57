/*
 * Reports the outcome of a Tencent share call to the user: each of the three IUiListener callbacks
 * shows one short toast for success, error or cancel, using the context given at construction.
 */
package com.peldato.listener;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {
    private Context mContext;

    public ShareListener(Context context){
        this.mContext=context;
    }

    @Override
    public void onComplete(Object o) {
        Toast.makeText(mContext,"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(mContext,"分享出错",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(mContext, "分享取消",Toast.LENGTH_SHORT).show();
    }
}
