/*
 * Stand-in for the maker's JSON library, which is not served: only the member this library calls,
 * handing on to Gson. Each field of the bean becomes a key of the JSON object.
 */
package com.haitaiinc.json;

import com.google.gson.Gson;

public class JSONUtil {
    public static String toJSONString(Object value) {
        return new Gson().toJson(value);
    }
}
