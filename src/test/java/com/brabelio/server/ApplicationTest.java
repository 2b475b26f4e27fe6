/*
 * Runs the service against a MariaDB database of its own. The @BeforeAll step drops that database
 * before Spring connects, and createDatabaseIfNotExist in the datasource URL lets the first
 * connection recreate it empty. The tests then check that the free edition is in force, that the
 * view and variable lists are empty, and that the sample data and the apiMode setting answer.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brabelio.server.core.Edition;
import com.brabelio.server.core.EditionLimits;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/** Starts the service on a database of its own, dropped before the start. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/brabelio_fresh?createDatabaseIfNotExist=true")
class ApplicationTest extends ApiTest {

    @BeforeAll
    static void dropDatabase() throws SQLException {
        // This connects to the server without naming a database, because the one being dropped may
        // not exist yet.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS brabelio_fresh");
        }
    }

    @Test
    void startsOnAnEmptyDatabaseWithTheFreeEdition() {
        // Holds only if no valid licence was found when the service started.
        assertEquals(Edition.FREE, EditionLimits.getEdition());
        assertEquals("[]", post("/view/all").getBody());
        assertEquals("[]", post("/variable/all").getBody());
        // Fetched without a token; the sample has four rows, and the first has apple 100.
        JSONArray sample = JSON.parseArray(rest.getForObject("/test/data1", String.class));
        assertEquals(4, sample.size());
        assertEquals(100, sample.getJSONObject(0).getIntValue("apple"));
    }

    @Test
    void answersTheApiModeSetting() {
        // The body is the bare setting text, not a ResponseDto envelope.
        assertEquals("proxy", post("/system/apiMode").getBody());
    }
}
