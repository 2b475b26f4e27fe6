/*
 * Checks two ways the edition limits take effect. First, a licence file bound to this machine and
 * version but signed with a freshly generated key is rejected when the scheduled check runs.
 * Second, the free edition refuses dashboard saves beyond two. The licence is written to
 * license.lic in the working directory, where the verifier looks, and deleted afterwards.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brabelio.server.core.Edition;
import com.brabelio.server.core.EditionLimits;
import com.brabelio.server.core.HardwareFingerprint;
import com.brabelio.server.core.RsaCrypto;
import com.app.service.ScheduledTasks;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;

class LicenseTest extends ApiTest {
    @Autowired
    ScheduledTasks scheduledTasks;
    @Value("${version}")
    String version;

    @Test
    void licenceSignedWithAnotherKeyIsRefusedAtTheMidnightCheck() throws Exception {
        KeyPair keyPair = RsaCrypto.generateKeyPair();
        JSONObject license = new JSONObject();
        license.put("edition", Edition.ULTIMATE);
        license.put("fingerprint", HardwareFingerprint.computeFingerprint());
        license.put("version", version);
        // Signed over the same concatenation the verifier rebuilds (edition, fingerprint,
        // version), so only the key differs and the signature check is the one that fails.
        license.put("sign", RsaCrypto.signMd5(Edition.ULTIMATE + license.getString("fingerprint") + version, keyPair.getPrivate()));
        File file = new File("license.lic");
        FileUtils.writeStringToFile(file, license.toJSONString(), StandardCharsets.UTF_8);
        try {
            // Forced to ultimate first, so the assertion proves syncVersion lowered it rather than
            // finding free already set.
            EditionLimits.applyEdition(Edition.ULTIMATE);
            // Runs the scheduled check directly instead of waiting for its schedule.
            scheduledTasks.syncVersion();
            assertEquals(Edition.FREE, EditionLimits.getEdition());
        } finally {
            // Deleted in finally so a leftover licence cannot change the edition seen by later
            // tests.
            file.delete();
        }
    }

    @Test
    void savesPastTheFreeLimitsAreRefused() {
        String three = "[{\"id\":\"a\",\"name\":\"a\"},{\"id\":\"b\",\"name\":\"b\"},{\"id\":\"c\",\"name\":\"c\"}]";
        // Three dashboards in one import exceed the free limit of two seen below, and the whole
        // import is refused. The body is the exception's toString, and no dashboard is stored.
        assertEquals("java.lang.RuntimeException: 仪表盘数量超过限制", post("/dashboard/import", "file", file(three)).getBody());
        assertEquals("[]", post("/dashboard/all").getBody());

        post("/dashboard/createOrUpdate", "name", "one", "config", "[]");
        post("/dashboard/createOrUpdate", "name", "two", "config", "[]");
        // Through createOrUpdate the refusal is a 500 whose body is the bare message, unlike the
        // toString form import answers.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, post("/dashboard/createOrUpdate", "name", "three").getStatusCode());
        assertEquals("仪表盘数量超过限制", post("/dashboard/createOrUpdate", "name", "three").getBody());
        assertEquals(2, JSON.parseArray(post("/dashboard/all").getBody()).size());
    }
}
