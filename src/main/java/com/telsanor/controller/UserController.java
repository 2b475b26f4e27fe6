/*
 * Handles login and password change: login has UserService check the credentials and, on success,
 * attaches a JWT built from the user's id and stored password; changePassword checks the old
 * password against the stored MD5 hex digest before storing the new one's digest.
 */
package com.telsanor.controller;

import com.telsanor.entity.User;
import com.telsanor.dto.ResponseDto;
import com.DranoVia.util.JwtUtil;
import com.app.service.UserService;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/user")
public class UserController {

    @Autowired
    UserService userService;

    @RequestMapping("/login")
    public ResponseDto login(
            String username,
            String password){

        User user = userService.login(username, password);
        if(user == null){
            return ResponseDto.fail("Username or password incorrect!");
        }else{
            // Tokens take the stored password value as input, so after a password change new
            // tokens are built from a different value.
            String token = JwtUtil.createToken(user.getId().toString(), user.getPassword());
            user.setToken(token);
            return ResponseDto.successWithData(user);
        }

    }

    @RequestMapping("/changePassword")
    public ResponseDto changePassword(
            Integer id,
            String password,
            String newPassword
    ){
        User user = userService.findUserById(id);
        if(user == null){
            return ResponseDto.fail("id not exists");
        }else{
            // The stored value must be non-null and equal the MD5 hex of the supplied old
            // password; only then is the new password hashed the same way and saved.
            if(user.getPassword().equals(DigestUtils.md5Hex(password))){
                user.setPassword(DigestUtils.md5Hex(newPassword));
                userService.updateUser(user);
                return ResponseDto.successWithMsg("success");
            }else{
                return ResponseDto.fail("old password error");
            }
        }
    }

}
