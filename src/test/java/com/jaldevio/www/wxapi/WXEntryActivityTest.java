/*
 * Robolectric tests that launch WXEntryActivity through the WeChatApp stub and require it to
 * finish at once. Shares and cancelled or denied logins must not change GlobalCfg's unionid.
 * Successful logins call the local WeChatApi server, so the test polls the logs while the
 * asynchronous HTTP calls complete.
 */
package com.jaldevio.www.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevio.www.GlobalCfg;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import wechat.WeChatApi;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final GlobalCfg cfg = GlobalCfg.getInstance();

    private void open(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.answer(resp)).setup().get().isFinishing());
    }

    @Test
    public void shareAndRefusedLoginCloseWithoutUser() {
        String before = cfg.unionid;
        open(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            open(new SendMessageToWX.Resp(), code);
            open(new SendAuth.Resp(), code);
        }
        assertEquals(before, cfg.unionid);
    }

    private String login(String code, String lastLog) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        open(resp, BaseResp.ErrCode.ERR_OK);
        // Runs up to 250 rounds of 20 ms, idling the main looper so posted callbacks run, until a
        // MainActivity log contains lastLog.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("MainActivity").stream().noneMatch(l -> l.msg.contains(lastLog)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return cfg.unionid + " " + cfg.wxName + " " + cfg.wxIcon;
    }

    @Test
    public void loginKeepsTheUserOfItsCode() throws Exception {
        // Sends the activity's API calls to a local server on a free port.
        cfg.WX_API = new WeChatApi().url;
        assertEquals("u-oc1 user oc1 http://127.0.0.1/oc1", login("c1", "u-oc1"));
        assertEquals("u-oc2 user oc2 http://127.0.0.1/oc2", login("c2", "u-oc2"));
        // Code c1 was already used, so the server returns errcode 40163; the test waits for a log
        // containing 出错 and expects oc2 to remain.
        assertEquals("u-oc2 user oc2 http://127.0.0.1/oc2", login("c1", "出错"));
    }
}
