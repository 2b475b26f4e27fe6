/*
 * Admits a request only when its "token" header holds a JWT whose audience is a numeric user id,
 * that user exists, and the token verifies against the user's stored password. Tokens are checked
 * against the current password, so changing a password makes every earlier token fail.
 */
package com.DranoVia.web;

import com.telsanor.entity.User;
import com.DranoVia.util.JwtUtil;
import com.app.service.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class AuthInterceptor implements HandlerInterceptor {

    @Autowired
    UserService userService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String token = request.getHeader("token");
        String userId = StringUtils.isBlank(token) ? null : JwtUtil.getAudience(token);
        // A blank token or a non-numeric audience leaves user null, and no lookup is made.
        User user = StringUtils.isNumeric(userId) ? userService.findUserById(Integer.valueOf(userId)) : null;
        if (user != null && JwtUtil.verifyToken(token, user.getPassword())) {
            return true;
        }
        // Returning false stops the handler from running, and the client gets the 401 status with
        // nothing written to the body.
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        return false;
    }
}
