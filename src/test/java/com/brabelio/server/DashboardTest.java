/*
 * Drives dashboards through their endpoints: create, rename, detail, delete, and import from an
 * uploaded JSON file. It checks that deleting a dashboard also removes links made for it, and that
 * import keeps rows whose ids already exist instead of overwriting them.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.Test;

class DashboardTest extends ApiTest {

    private JSONArray all() {
        return JSON.parseArray(post("/dashboard/all").getBody());
    }

    @Test
    void createUpdateDetailAndDeleteWithItsLinks() {
        post("/dashboard/createOrUpdate", "name", "Board", "config", "[]");
        // Tables start empty, so the single listed dashboard is the one just created.
        String id = all().getJSONObject(0).getString("id");
        post("/dashboard/createOrUpdate", "id", id, "name", "Renamed");
        assertEquals("Renamed", JSON.parseObject(post("/dashboard/detail", "id", id).getBody()).getString("name"));
        post("/link/create", "type", "dashboard", "objectId", id, "minutes", "5");

        post("/dashboard/delete", "id", id);
        // A dashboard that no longer exists answers with an empty body, which RestTemplate reads
        // as null.
        assertNull(post("/dashboard/detail", "id", id).getBody());
        assertEquals("[]", post("/link/all").getBody());
    }

    @Test
    void importSkipsExistingIds() {
        post("/dashboard/createOrUpdate", "name", "Kept", "config", "[]");
        String id = all().getJSONObject(0).getString("id");
        // The first entry reuses the existing id under a new name and the second is new, so a
        // count of two afterwards shows one entry skipped and one added.
        post("/dashboard/import", "file", file("[{\"id\":\"" + id + "\",\"name\":\"Replaced\"},{\"id\":\"imported\",\"name\":\"New\",\"config\":\"[]\"}]"));
        assertEquals(2, all().size());
        assertEquals("Kept", JSON.parseObject(post("/dashboard/detail", "id", id).getBody()).getString("name"));
        assertEquals("New", JSON.parseObject(post("/dashboard/detail", "id", "imported").getBody()).getString("name"));
    }
}
