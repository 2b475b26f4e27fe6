/*
 * Creates, looks up, lists and deletes links, and refuses new links once the table holds
 * EditionLimits.getMaxDevices rows. The token-and-type lookup builds a MyBatis-Plus QueryWrapper
 * with two equality conditions.
 */
package com.app.service;

import com.brabelio.server.core.EditionLimits;
import com.telsanor.entity.Link;
import com.DranoVia.mapper.LinkMapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LinkService {
    @Autowired
    LinkMapper linkMapper;

    @Transactional
    public void saveLink(Link link) {
        // Every call inserts, so the >= check counts the row about to be added.
        if (linkMapper.selectCount(null) >= EditionLimits.getMaxDevices()) {
            throw new RuntimeException("链接数量超过限制");
        }
        linkMapper.insert(link);
    }

    public Link findLinkByTokenAndType(String token, String type) {
        QueryWrapper<Link> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("token", token).eq("type", type);
        // selectOne returns null when nothing matches and throws if several rows share the same
        // token and type.
        return linkMapper.selectOne(queryWrapper);
    }

    public List<Link> listLinks() {
        return linkMapper.selectList(null);
    }

    @Transactional
    public void deleteLink(Integer linkId) {
        linkMapper.deleteById(linkId);
    }
}
