/*
 * Body of a proxied HTTP call: target url, method, headers and a JSON payload to forward.
 */
package com.telsanor.dto;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import lombok.Data;

@Data
public class HttpDto {
    private String url;
    private String method;
    private Map<String, String> headers;
    private JSONObject data;
}
