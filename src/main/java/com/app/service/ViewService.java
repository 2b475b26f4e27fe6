/*
 * Manages views under the EditionLimits.getMaxClients cap. A null id means an insert with a random
 * eight-character id, and any other id means an update. Bulk saves check the whole batch against
 * the cap, and deleting a view also removes its links in the same transaction. It also searches
 * titles with a SQL LIKE pattern and copies a view by saving a retitled clone as a new row.
 */
package com.app.service;

import com.brabelio.server.core.EditionLimits;
import com.telsanor.entity.View;
import com.DranoVia.mapper.ViewMapper;
import com.DranoVia.mapper.LinkMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ViewService {
    private static final Logger log = LoggerFactory.getLogger(ViewService.class);
    @Autowired
    ViewMapper viewMapper;
    @Autowired
    LinkMapper linkMapper;

    @Transactional
    public void saveView(View view) {
        if (view.getId() == null) {
            Integer count = viewMapper.selectCount(null);
            if (count >= EditionLimits.getMaxClients()) {
                throw new RuntimeException("图表数量超过限制");
            }

            view.setId(RandomStringUtils.random(8, true, true));
            view.setCreateTime(new Date());
            // Reuses the same Date object as createTime, so a new view's two timestamps are equal.
            view.setUpdateTime(view.getCreateTime());
            viewMapper.insert(view);
        } else {
            view.setUpdateTime(new Date());
            viewMapper.updateById(view);
        }
    }

    @Transactional
    public void saveViews(List<View> views) {
        Integer count = viewMapper.selectCount(null);
        // Checks the whole batch: 9 existing plus 2 incoming against a cap of 10 gives 11 > 10,
        // and nothing is inserted.
        if (count + views.size() > EditionLimits.getMaxClients()) {
            throw new RuntimeException("图表数量超过限制");
        }

        // Ids are kept as given, not generated.
        views.forEach(v -> {
            v.setCreateTime(new Date());
            v.setUpdateTime(new Date());
            viewMapper.insert(v);
        });
    }

    public List<View> listViews() {
        return viewMapper.selectList(null);
    }

    public View findViewById(String viewId) {
        return viewMapper.selectById(viewId);
    }

    @Transactional
    public void deleteView(String viewId) {
        viewMapper.deleteById(viewId);
        linkMapper.deleteViewLinks(viewId);
    }

    public List<View> searchViews(String title) {
        // A null or blank title returns every view.
        if (StringUtils.isBlank(title)) {
            return viewMapper.selectList(null);
        }
        // Wraps the term in % for a contains match, so "sales" becomes "%sales%"; a % or _ typed
        // in the title also acts as a wildcard.
        return viewMapper.searchByTitle("%" + title + "%");
    }

    public void copyView(String viewId) {
        View view = viewMapper.selectById(viewId);
        // Clearing the id sends saveView down its insert branch, so the copy gets a fresh random
        // id, new timestamps and the cap check; the title gains a " copy" suffix.
        view.setId(null);
        view.setTitle(view.getTitle() + " copy");
        saveView(view);
    }

    public List<View> findViewsByIds(List<String> ids) {
        return viewMapper.selectBatchIds(ids);
    }
}
