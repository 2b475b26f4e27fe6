/*
 * Drives variables through their endpoints. Static values come back typed by valueType. Api
 * variables fetch from the shared echo server, whose hit counter shows when and how often the
 * service calls out. The tests cover refresh at a fixed interval until delete, expiry taken from
 * the response, an expiry answered as a small integer, and import scheduling refresh for api
 * entries.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class VariableTest extends ApiTest {

    private JSONObject values(String names) {
        // names is a comma-separated list put into the query as is, sent without a token; the
        // reply maps each name to its typed value.
        return JSON.parseObject(rest.getForObject("/variable/value/batch?names=" + names, String.class));
    }

    private String variableId(String name) {
        JSONArray all = JSON.parseArray(post("/variable/all").getBody());
        // Throws NoSuchElementException when no variable has that name.
        return all.stream().map(JSONObject.class::cast).filter(v -> v.getString("name").equals(name)).findFirst().get().getString("id");
    }

    @Test
    void staticValuesAreTypedByValueType() {
        post("/variable/createOrUpdate", "name", "count", "type", "static", "value", "42", "valueType", "bigint");
        post("/variable/createOrUpdate", "name", "flag", "type", "static", "value", "true", "valueType", "boolean");
        JSONObject values = values("count,flag");
        // With valueType bigint, the text 42 comes back as a JSON number, which fastjson reads as
        // Integer 42.
        assertEquals(42, values.get("count"));
        assertEquals(true, values.get("flag"));

        // Changing valueType alone changes how the same stored text is read.
        post("/variable/createOrUpdate", "id", variableId("count"), "type", "static", "value", "2.5", "valueType", "double");
        post("/variable/createOrUpdate", "id", variableId("flag"), "type", "static", "value", "true", "valueType", "string");
        assertEquals("2.5", post("/variable/value", "name", "count").getBody());
        // With valueType string, the text true stays the string "true" rather than a boolean.
        assertEquals("true", values("flag").get("flag"));
    }

    @Test
    void apiVariableRefreshedByFrequencyUntilDeleted() throws Exception {
        post("/variable/createOrUpdate", "name", "requests", "type", "api", "valueType", "bigint", "content",
                "{\"api\":{\"url\":\"" + echoServer() + "\",\"method\":\"GET\",\"headers\":[],\"script\":\"$.n\",\"scriptType\":\"JSONPath\"},"
                        + "\"refresh\":{\"type\":\"frequency\",\"interval\":1}}");
        // The counter may already hold hits from earlier tests, so only growth past this snapshot
        // counts.
        int first = hits.get();
        // Polls up to 50 times, 100 ms apart, for about five seconds, until $.n yields a request
        // count above the snapshot, which proves a fetch after the save.
        for (int i = 0; i < 50 && values("requests").getIntValue("requests") <= first; i++) {
            Thread.sleep(100);
        }
        assertTrue(values("requests").getIntValue("requests") > first);

        post("/variable/delete", "id", variableId("requests"));
        // Leaves time for a fetch already under way when the delete arrived.
        Thread.sleep(300);
        int afterDelete = hits.get();
        // No hit during these two seconds shows that the refresh stopped with the delete.
        Thread.sleep(2000);
        assertEquals(afterDelete, hits.get());
    }

    @Test
    void apiVariableWithExpireIsFetchedOnSaveAndWhenReadAfterItsExpiry() throws Exception {
        post("/variable/createOrUpdate", "name", "posted", "type", "api", "valueType", "string", "content",
                "{\"api\":{\"url\":\"" + echoServer() + "\",\"method\":\"POST\",\"headers\":[{\"key\":\"Content-Type\",\"value\":\"application/json\"}],"
                        + "\"param\":\"{\\\"id\\\":12}\",\"script\":\"$.body\",\"scriptType\":\"JSONPath\"},\"refresh\":{\"type\":\"expire\",\"expireTime\":\"$.expire\"}}");
        String id = variableId("posted");
        JSONObject saved = JSON.parseObject(post("/variable/detail", "id", id).getBody());
        // Saving fetched once; the echo server returned the posted JSON, and $.body picked it out.
        assertEquals("{\"id\":12}", saved.getString("value"));
        // $.expire is always one millisecond before the answer, so the stored expiry has already
        // passed.
        assertTrue(saved.getLongValue("expireTimestamp") < System.currentTimeMillis());

        int before = hits.get();
        // The stored value is stale, so reading it fetches again, exactly one hit.
        assertEquals("{\"id\":12}", post("/variable/value", "name", "posted").getBody());
        assertEquals(before + 1, hits.get());
        post("/variable/updateValue", "id", id);
        // updateValue forces one more fetch even though the value was just read.
        assertEquals(before + 2, hits.get());
    }

    @Test
    void expireTimeAnsweredAsIntIsStored() throws Exception {
        post("/variable/createOrUpdate", "name", "small", "type", "api", "valueType", "string", "content",
                "{\"api\":{\"url\":\"" + echoServer() + "\",\"method\":\"GET\",\"headers\":[],\"script\":\"$.method\",\"scriptType\":\"JSONPath\"},"
                        + "\"refresh\":{\"type\":\"expire\",\"expireTime\":\"$.n\"}}");
        // $.n answers a small int, not a long, and the save still stores the fetched value GET.
        assertEquals("GET", JSON.parseObject(post("/variable/detail", "id", variableId("small")).getBody()).getString("value"));
    }

    @Test
    void importVariablesSchedulesApiRefresh() throws Exception {
        String content = "{\"api\":{\"url\":\"" + echoServer() + "\",\"method\":\"GET\",\"headers\":[],\"script\":\"$.method\",\"scriptType\":\"JSONPath\"},"
                + "\"refresh\":{\"type\":\"frequency\",\"interval\":1}}";
        JSONObject api = new JSONObject().fluentPut("name", "b").fluentPut("type", "api").fluentPut("valueType", "string").fluentPut("content", content);
        post("/variable/import", "file", file("[{\"name\":\"a\",\"type\":\"static\",\"value\":\"1\",\"valueType\":\"bigint\"}," + api + "]"));
        // Polls up to 30 times, 100 ms apart, for about three seconds, for the scheduled fetch to
        // fill b; the static a needs no wait.
        for (int i = 0; i < 30 && values("b").get("b") == null; i++) {
            Thread.sleep(100);
        }
        JSONObject values = values("a,b");
        // Deleted before the assertions, so its refresh stops even if they fail.
        post("/variable/delete", "id", variableId("b"));
        assertEquals(1, values.get("a"));
        assertEquals("GET", values.get("b"));
    }
}
