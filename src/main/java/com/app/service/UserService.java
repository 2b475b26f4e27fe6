/*
 * Authenticates, looks up and updates users through UserMapper.
 */
package com.app.service;

import com.telsanor.entity.User;
import com.app.mapper.UserMapper;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserService {
    @Autowired
    UserMapper userMapper;

    public User login(String username, String password) {
        // The plain password is hashed to an MD5 hex string before matching, so stored passwords
        // must be in that hex form for a login to match.
        return userMapper.selectByNameAndPassword(username, DigestUtils.md5Hex(password));
    }

    public User findUserById(Integer userId) {
        return userMapper.selectById(userId);
    }

    @Transactional
    public void updateUser(User user) {
        userMapper.updateById(user);
    }
}
