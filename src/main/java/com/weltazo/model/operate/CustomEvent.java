package com.weltazo.model.operate;

import com.weltazo.tool.DeviceUtil;
import com.weltazo.tool.GamerCenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game-defined event: the event name is the given id, the parameters go under "params".
 */
public class CustomEvent {

    /**
     * Null parameters give an empty "params" object; null values are kept as JSON null.
     */
    public static JSONObject OnEvent(String eventId, HashMap<String, String> params) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("event", eventId);
        object.put("accountId", GamerCenter.accountId);
        object.put("params", params == null ? new JSONObject() : new JSONObject(params));
        object.put("ts", DeviceUtil.getOffsetTime());
        return object;
    }
}
