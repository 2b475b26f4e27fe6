/*
 * Shares a view and a dashboard through links and calls /link/verify without a token. It checks
 * that a link returns its object only for the type it was made for, only while it lasts, and no
 * longer once it is deleted.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.Test;

class LinkTest extends ApiTest {

    private String verify(String link, String type) {
        // URI template variables encode the token into the query string.
        return rest.getForObject("/link/verify?token={token}&type={type}", String.class, link, type);
    }

    @Test
    void linkGivesItsObjectUntilItEnds() {
        post("/view/createOrUpdate", "title", "Shared chart");
        String view = JSON.parseArray(post("/view/all").getBody()).getJSONObject(0).getString("id");
        post("/dashboard/createOrUpdate", "name", "Shared board", "config", "[]");
        String board = JSON.parseArray(post("/dashboard/all").getBody()).getJSONObject(0).getString("id");

        String viewLink = post("/link/create", "type", "view", "objectId", view, "minutes", "5").getBody();
        String boardLink = post("/link/create", "type", "dashboard", "objectId", board, "minutes", "5").getBody();
        // A zero-minute link is already over when it is created.
        String ended = post("/link/create", "type", "view", "objectId", view, "minutes", "0").getBody();
        assertEquals("Shared chart", JSON.parseObject(verify(viewLink, "view")).getString("title"));
        assertEquals("Shared board", JSON.parseObject(verify(boardLink, "dashboard")).getString("name"));
        // The right token with the wrong type answers an empty body, read as null.
        assertNull(verify(viewLink, "dashboard"));
        assertNull(verify(ended, "view"));

        JSONArray links = JSON.parseArray(post("/link/all").getBody());
        assertEquals(3, links.size());
        // Takes the first listed link to be viewLink, the first one created; the final assertion
        // depends on that order.
        post("/link/delete", "id", links.getJSONObject(0).getString("id"));
        assertEquals(2, JSON.parseArray(post("/link/all").getBody()).size());
        assertNull(verify(viewLink, "view"));
    }
}
