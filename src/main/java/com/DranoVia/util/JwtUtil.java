/*
 * Issues and checks HMAC-SHA256 signed JWTs whose audience holds a user id. createToken and
 * verifyToken must be given the same secret; getAudience and getClaim only decode the token and
 * check neither its signature nor its expiry.
 */
package com.DranoVia.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtUtil {
    private final static Logger log = LoggerFactory.getLogger(JwtUtil.class);

    // 签证
    public static String createToken(String userId, String secret) {

        Date issuedAt = new Date();
        Date expiresAt = DateUtils.addDays(issuedAt, 10); //10天后过期

        // The token carries only the aud, iat and exp claims.
        return JWT.create()
                .withAudience(userId)//对应 JWT 中的 aud 字段，String[]类型。适用对象，一般是接收方
                .withIssuedAt(issuedAt)//签发时间
                .withExpiresAt(expiresAt)//过期时间
                .sign(Algorithm.HMAC256(secret));//签名算法
    }

    // 验证证书
    public static boolean verifyToken(String token, String secret) {

        // verify checks both the signature and the exp claim and throws when either fails; the
        // failure is logged and reported as false.
        JWTVerifier verifier = JWT.require(Algorithm.HMAC256(secret)).build();
        try {
            verifier.verify(token);
            return true;
        } catch (JWTVerificationException exception) {
            log.error(exception.getMessage());
        }
        return false;
    }

    // 根据签名获取Claim数据
    public static String getAudience(String token) {
        String audience = null;
        try {
            // A decode failure leaves audience null; the first audience entry is the user id set
            // by createToken.
            audience = JWT.decode(token).getAudience().get(0);
        } catch (JWTDecodeException j) {
        }
        return audience;
    }

    // 根据签名获取Claim数据
    public static Claim getClaim(String token, String name) {
        return JWT.decode(token).getClaim(name);
    }
}
