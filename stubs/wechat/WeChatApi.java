// Stand-in for WeChat's open API (a sign-in service, not rebuilt) on 127.0.0.1: a code serves once.
package wechat;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

public class WeChatApi {

    private final Set<String> usedCodes = new HashSet<>();
    public final String url;

    public WeChatApi() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String id = query.replaceAll(".*(code|openid)=([^&]*).*", "$2");
            // Unlike WeChat's API, this stub does not check appid, secret or access_token, and it
            // picks the reply only by whether the query carries &code=.
            String body = !query.contains("&code=")
                    ? "{\"unionid\":\"u-" + id + "\",\"nickname\":\"user " + id + "\",\"headimgurl\":\"http://127.0.0.1/" + id + "\"}"
                    : usedCodes.add(id)
                    ? "{\"access_token\":\"token-" + id + "\",\"openid\":\"o" + id + "\"}"
                    : "{\"errcode\":40163,\"errmsg\":\"code been used\"}";
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
