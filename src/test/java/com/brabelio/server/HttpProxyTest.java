/*
 * Posts HttpDto-shaped JSON to /http/request and reads back what the echo server received. It
 * checks that the proxy forwards a GET, passes a JSON body through unchanged when Content-Type is
 * application/json, and turns the data object into a url-encoded body when the header asks for a
 * form.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

class HttpProxyTest extends ApiTest {

    private JSONObject request(String dto) {
        HttpHeaders headers = new HttpHeaders();
        // The DTO is sent as a JSON body with no token header, unlike the form posts of ApiTest,
        // so this path must answer without one.
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(rest.postForObject("/http/request", new HttpEntity<>(dto, headers), String.class));
    }

    @Test
    void proxiesGetPostJsonAndPostForm() throws Exception {
        String url = echoServer();
        assertEquals("GET", request("{\"url\":\"" + url + "\",\"method\":\"GET\"}").getString("method"));

        JSONObject json = request("{\"url\":\"" + url + "\",\"method\":\"POST\",\"headers\":{\"Content-Type\":\"application/json\"},\"data\":{\"id\":12}}");
        assertEquals("application/json", json.getString("contentType"));
        // {"id":12} in data arrives as the same JSON text.
        assertEquals("{\"id\":12}", json.getString("body"));

        JSONObject form = request("{\"url\":\"" + url + "\",\"method\":\"POST\",\"headers\":{\"Content-Type\":\"application/x-www-form-urlencoded\"},\"data\":{\"provinceId\":13}}");
        // startsWith accepts a charset parameter appended to the content type.
        assertTrue(form.getString("contentType").startsWith("application/x-www-form-urlencoded"));
        // The form case turns {"provinceId":13} into provinceId=13.
        assertEquals("provinceId=13", form.getString("body"));
    }
}
