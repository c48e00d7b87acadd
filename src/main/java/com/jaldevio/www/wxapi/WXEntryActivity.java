/*
 * Completes a WeChat login or share round trip when WeChat hands control back to the app. onCreate
 * builds the SDK API object from the configured app id and passes the launching intent to
 * handleIntent, which calls back into onResp. A successful login response carries a one-time code,
 * which getAccessToken exchanges over HTTP for an access token and openid. getUserInfo then uses
 * those to fetch the profile and stores its unionid, nickname and avatar in GlobalCfg. Share
 * results and failed logins are only logged.
 */
package com.jaldevio.www.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jaldevio.www.GlobalCfg;
import com.jaldevio.www.MainActivity;
import com.jaldevio.www.net.CallBackUtil;
import com.jaldevio.www.net.OkhttpUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;
    public int WX_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent runs, because handleIntent uses it to
        // parse the intent WeChat started this activity with and dispatch to onReq or onResp.
        iwxapi = WXAPIFactory.createWXAPI(this, GlobalCfg.getInstance().APP_ID, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MainActivity.showErrorLog("收到微信请求回调 回调类型"+resp.getType()+"内容:"+resp.errStr+"code:"+resp.errCode);
        // Only authorization responses are SendAuth.Resp instances, so the cast that reads the
        // code is valid only inside this branch.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            // Error codes other than the three handled here fall through silently and still reach
            // finish.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    MainActivity.showErrorLog("用户取消授权");
                    break;
                }
                case BaseResp.ErrCode.ERR_OK: {
                    MainActivity.showErrorLog("收到登陆授权回调");
                    // The code is only present when errCode is ERR_OK, which is why the exchange
                    // starts only from this case.
                    getAccessToken(((SendAuth.Resp) resp).code);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    MainActivity.showErrorLog("用户取消登陆");
                    break;
                }
            }
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
        {
            MainActivity.showErrorLog("分享回调成功 回调值:"+resp.errCode);
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    MainActivity.showErrorLog("分享拒绝");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    MainActivity.showErrorLog("分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    MainActivity.showErrorLog("分享取消");
                    break;
            }
        }

        // finish runs for every response type, including right after a login starts its token
        // request; that request and the profile request continue asynchronously and call back into
        // this instance.
        finish();
    }
    private void getAccessToken(String authCode){
        // Query values are appended as given, so authCode goes in unchanged; grant_type
        // authorization_code selects the code-for-token exchange.
        String url = GlobalCfg.getInstance().WX_API+"/sns/oauth2/access_token?appid="+GlobalCfg.getInstance().APP_ID+"&secret="+GlobalCfg.getInstance().APP_SECRET+"&code="+authCode+"&grant_type=authorization_code";
        OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                MainActivity.showErrorLog("获取AccessTokey失败 内容:"+e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try{
                    MainActivity.showErrorLog("获取AccessTokey成功");
                    // getString throws when a key is absent, for example when the body holds an
                    // error instead of tokens; the catch logs it and the chain stops before
                    // getUserInfo.
                    JSONObject jsonObject = new JSONObject(response);
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    getUserInfo(access_token,openid);
                }catch (Throwable th){
                    MainActivity.showErrorLog("解析用户tocken出错:"+th.getMessage());
                }
            }
        });
    }

    private void getUserInfo(String access_token,String openid){
        String url = GlobalCfg.getInstance().WX_API+"/sns/userinfo?access_token="+access_token+"&openid="+openid;
        OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                MainActivity.showErrorLog("获取UserInfo失败 内容:"+e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try{
                    MainActivity.showErrorLog("获取UserInfo成功 内容:"+response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Nothing is saved unless all three fields parse, since saveWxLogin comes
                    // after the last getString.
                    String unionid = jsonObject.getString("unionid");
                    String nickname = jsonObject.getString("nickname");
                    String avatar = jsonObject.getString("headimgurl");
                    GlobalCfg.getInstance().saveWxLogin(unionid,nickname,avatar);
                    MainActivity.showErrorLog("完成数据设置 unionid:"+GlobalCfg.getInstance().unionid +"wxName"+GlobalCfg.getInstance().wxName+"wxIcon"+GlobalCfg.getInstance().wxIcon);
                }catch (Throwable th){
                    MainActivity.showErrorLog("解析用户tocken出错"+th.getMessage());
                }
                // Reached after both successful and failed parsing, but not from onFailure.
                finish();
            }
        });
    }

}
