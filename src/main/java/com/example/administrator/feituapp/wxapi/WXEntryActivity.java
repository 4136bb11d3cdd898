/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the intent to the shared API,
 * which calls back onReq or onResp. Only a successful SendAuth response forwards its code to the
 * login screen, through an implicit intent limited to this package; every callback then closes
 * this activity.
 */
package com.example.administrator.feituapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quaderex.common2.util.WeChatApiProvider;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：把授权登录得到的 code 交给 LoginActivity（extra "code"）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApiProvider.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest callback rather than
        // the one that created the activity.
        setIntent(intent);
        WeChatApiProvider.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 登录页的隐式入口（与 PermissionService 相同）
            Intent intent = new Intent("cn.quaderex.feitu.activity.LoginActivity");
            intent.addCategory("LoginState");
            intent.setPackage(getPackageName());
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            startActivity(intent);
        }
        finish();
    }
}
