/*
 * Decides which edition limits the service runs under. It reads license.lic from the working
 * directory as JSON and checks three things in order: the RSA signature over its fields against
 * the embedded public key, its fingerprint against this machine's, and its version against the one
 * passed in. Only when all three hold is the licence's edition applied. Every failure, whether
 * logged or thrown, falls back to the free edition, and EditionLimits.applyEdition runs exactly
 * once per call either way.
 */
package com.app.license;

import com.brabelio.server.core.Edition;
import com.brabelio.server.core.EditionLimits;
import com.brabelio.server.core.HardwareFingerprint;
import com.brabelio.server.core.RsaCrypto;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 许可证校验: 读取工作目录下的 license.lic (edition, fingerprint, version, sign),
 * 签名、机器指纹和版本都相符时应用其版本, 否则应用免费版.
 *
 * The maker's public key could not be had. PUBLIC_KEY is the public half of an RSA key pair
 * generated once for this build; its private half was kept nowhere, so no licence can be made
 * and every start runs the free edition.
 */
public class LicenseVerifier {
    private static final Logger log = LoggerFactory.getLogger(LicenseVerifier.class);
    private static final String LICENSE_FILE = "license.lic";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfNhCuHS0ZUi6gph6tcSPIqnZcS/JJIEU70iEItONRmjOHGDDAWDWmtJX7fcXeSrQ6hQ+AVVtmKuIa9DiYlA2VqofOP6btEIPOeBLaNw5+i+NiNEog+PiSXtHeCOkszRbMbmvEiHa5BpfOzDUrsKOiC6gdKPrPJou7Z1+hlsowlQIDAQAB";

    public static void verifyVersion(String version) {
        // Starts at free so every early exit below still applies it, including an exception from
        // an absent file or a null field.
        String edition = Edition.FREE;
        try {
            JSONObject license = JSON.parseObject(FileUtils.readFileToString(new File(LICENSE_FILE), StandardCharsets.UTF_8));
            // The signed text is edition, fingerprint and version joined in that order with no
            // separator, so a signer must join them the same way.
            String content = license.getString("edition") + license.getString("fingerprint") + license.getString("version");
            if (!RsaCrypto.verifySignatureWithPublicKeyString(content, PUBLIC_KEY, license.getString("sign"))) {
                log.warn("license signature invalid, free edition applied");
            } else if (!HardwareFingerprint.computeFingerprint().equals(license.getString("fingerprint"))) {
                log.warn("license belongs to another machine, free edition applied");
            } else if (!license.getString("version").equals(version)) {
                log.warn("license is for version {}, not {}, free edition applied", license.getString("version"), version);
            } else {
                edition = license.getString("edition");
            }
        } catch (Exception e) {
            // Covers an absent or unreadable file, bad JSON, and a null field reaching equals in
            // the branches above.
            log.warn("no valid license ({}), free edition applied", e.toString());
        }
        EditionLimits.applyEdition(edition);
        log.info("edition {} applied", edition);
    }
}
