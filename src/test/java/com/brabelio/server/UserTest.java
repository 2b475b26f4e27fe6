/*
 * Covers login, password change and the token gate. A refused change leaves the password as it
 * was. A successful change refuses the old password at login and makes every token issued before
 * it fail with 401. Some paths answer without any token at all.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DranoVia.util.JwtUtil;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class UserTest extends ApiTest {

    private HttpStatus viewAllWith(String token) {
        HttpHeaders headers = new HttpHeaders();
        // With no header the interceptor sees a blank token and answers 401.
        if (token != null) {
            headers.set("token", token);
        }
        return rest.exchange("/view/all", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCode();
    }

    @Test
    void loginAndChangePassword() {
        assertEquals("Username or password incorrect!", login("wrong").getString("msg"));
        // Both refused changes leave the seeded password in place, so the successful change below
        // starts from it.
        assertEquals("old password error", msg(post("/user/changePassword", "id", "1", "password", "wrong", "newPassword", "x")));
        assertEquals("id not exists", msg(post("/user/changePassword", "id", "99", "password", "admin123", "newPassword", "x")));
        assertEquals("success", msg(post("/user/changePassword", "id", "1", "password", "admin123", "newPassword", "secret")));
        assertEquals("Username or password incorrect!", login("admin123").getString("msg"));
        assertTrue(login("secret").getBooleanValue("success"));
    }

    @Test
    void tokenGate() {
        assertEquals(HttpStatus.OK, viewAllWith(token));
        assertEquals(HttpStatus.UNAUTHORIZED, viewAllWith(null));
        // The audience is the right user id, but the token is signed with another secret, so
        // verifying it against the stored password fails.
        assertEquals(HttpStatus.UNAUTHORIZED, viewAllWith(JwtUtil.createToken("1", "another secret")));
        post("/user/changePassword", "id", "1", "password", "admin123", "newPassword", "secret");
        // The setup token was signed with the old password, so it now fails.
        assertEquals(HttpStatus.UNAUTHORIZED, viewAllWith(token));
        assertEquals(HttpStatus.OK, viewAllWith(login("secret").getJSONObject("data").getString("token")));
        // excluded paths
        assertEquals(HttpStatus.OK, rest.getForEntity("/view/detail?id=none", String.class).getStatusCode());
        assertEquals(HttpStatus.OK, rest.getForEntity("/link/verify?token=none&type=view", String.class).getStatusCode());
        assertEquals(HttpStatus.OK, rest.getForEntity("/test/data1", String.class).getStatusCode());
    }
}
