/*
 * Process-wide singleton holding the WeChat app id, secret and API base URL, plus the signed-in
 * user's unionid, name and avatar, which saveWxLogin sets together.
 */
package com.jaldevio.www;

public class GlobalCfg {

    private static final GlobalCfg instance = new GlobalCfg();
    public String APP_ID = "wx_app_id";
    public String APP_SECRET = "wx_app_secret";
    public String WX_API = "https://api.weixin.qq.com";
    public String unionid;
    public String wxName;
    public String wxIcon;

    public static GlobalCfg getInstance() {
        return instance;
    }

    public void saveWxLogin(String unionid, String nickname, String avatar) {
        this.unionid = unionid;
        wxName = nickname;
        wxIcon = avatar;
    }
}
