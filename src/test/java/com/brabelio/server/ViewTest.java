/*
 * Drives views (charts) through create, partial update, detail, copy, title search, import and
 * delete. Delete is refused with a 500 while a dashboard config names the chart by graphId. Once
 * it is allowed, delete also removes links made for the chart.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class ViewTest extends ApiTest {

    private JSONArray all() {
        return JSON.parseArray(post("/view/all").getBody());
    }

    private String createView(String title) {
        post("/view/createOrUpdate", "title", title, "config", "{\"type\":\"bar\"}");
        // Takes the last listed view as the new one, so with several views this relies on the list
        // ending with the newest.
        return all().getJSONObject(all().size() - 1).getString("id");
    }

    @Test
    void createUpdateDetailSearchAndCopy() {
        String id = createView("Sales");
        // Only title is sent, yet config still reads {"type":"bar"} below, so an update keeps the
        // fields it was not given.
        post("/view/createOrUpdate", "id", id, "title", "Sales 2024");
        JSONObject view = JSON.parseObject(post("/view/detail", "id", id).getBody());
        assertEquals("Sales 2024", view.getString("title"));
        assertEquals("{\"type\":\"bar\"}", view.getString("config"));
        post("/view/copy", "id", id);
        assertEquals(2, all().size());
        // Only the copy, whose title is the original's with " copy" appended, contains the
        // keyword.
        JSONArray found = JSON.parseArray(post("/view/search", "keyword", "copy").getBody());
        assertEquals(1, found.size());
        assertEquals("Sales 2024 copy", found.getJSONObject(0).getString("title"));
    }

    @Test
    void importSkipsExistingIds() {
        String id = createView("Kept");
        // The entry with the existing id is skipped and the other is added, which leaves two rows.
        post("/view/import", "file", file("[{\"id\":\"" + id + "\",\"title\":\"Replaced\"},{\"id\":\"imported\",\"title\":\"New\"}]"));
        assertEquals(2, all().size());
        assertEquals("Kept", JSON.parseObject(post("/view/detail", "id", id).getBody()).getString("title"));
        assertEquals("New", JSON.parseObject(post("/view/detail", "id", "imported").getBody()).getString("title"));
    }

    @Test
    void deleteIsRefusedWhileADashboardNamesTheChartAndTakesItsLinks() {
        String id = createView("Used");
        post("/dashboard/createOrUpdate", "name", "Board", "config", "[{\"graphId\":\"" + id + "\"}]");
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, post("/view/delete", "id", id).getStatusCode());
        // Sent again because each call is a separate delete attempt, and this one must fail the
        // same way; the message names the referencing dashboard.
        assertEquals("该图表被仪表板[Board]引用，无法删除！", post("/view/delete", "id", id).getBody());

        String board = JSON.parseArray(post("/dashboard/all").getBody()).getJSONObject(0).getString("id");
        // Emptying the config drops the graphId reference, so the next delete goes through.
        post("/dashboard/createOrUpdate", "id", board, "config", "[]");
        post("/link/create", "type", "view", "objectId", id, "minutes", "5");
        assertEquals(HttpStatus.OK, post("/view/delete", "id", id).getStatusCode());
        assertNull(post("/view/detail", "id", id).getBody());
        assertEquals("[]", post("/link/all").getBody());
    }
}
