package com.weltazo.tool;

import com.weltazo.constant.ServerConfig;
import com.weltazo.inf.NetListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The three requests to the analytics server (ServerConfig.getServerHost()):
 * <ul>
 * <li>POST /v1/auth, JSON {access_key, timestamp (seconds), signature}: signature is the lowercase
 * hex HMAC-SHA256 of access_key followed by timestamp, keyed with the secret key; the answer is
 * {code, data: TokenModel}.</li>
 * <li>GET /v1/init with the token: {code, data: {server_time (milliseconds), session_id}}.</li>
 * <li>POST /v1/sync with the token, form {data, session_id}: data is the batch JSON, AES/CBC
 * encrypted with the native key and IV and Base64 encoded; the answer is {code}.</li>
 * </ul>
 */
public class RequestManager {

    public static void requestAccessToken(NetListener listener) {
        String timestamp = String.valueOf(DeviceUtil.getOffsetTime() / 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", GamerCenter.access_key);
        params.put("timestamp", timestamp);
        params.put("signature", EncryptUtil.hmacSha256(GamerCenter.access_key + timestamp, GamerCenter.secret_key));
        HttpClient2.getInstance().postJson(ServerConfig.getServerHost() + "/v1/auth", params, listener);
    }

    public static void requestServerConfig(NetListener listener) {
        HttpClient2.getInstance().getWithAuth(ServerConfig.getServerHost() + "/v1/init", listener);
    }

    public static void syncData(String data, NetListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", EncryptUtil.aesEncrypt(data));
        params.put("session_id", GamerCenter.session == null ? "" : GamerCenter.session);
        HttpClient2.getInstance().postForm(ServerConfig.getServerHost() + "/v1/sync", params, listener);
    }
}
