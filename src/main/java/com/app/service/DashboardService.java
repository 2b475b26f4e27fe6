/*
 * Stores dashboards through DashboardMapper and keeps their number within
 * EditionLimits.getMaxApps. A single save checks the id: a null id means a new row that gets a
 * random id and timestamps after the count check, and a non-null id means an update that only
 * refreshes updateTime. A bulk save checks the whole batch against the cap up front. Deleting a
 * dashboard also removes its links through LinkMapper, inside one transaction.
 */
package com.app.service;

import com.brabelio.server.core.EditionLimits;
import com.telsanor.entity.Dashboard;
import com.DranoVia.mapper.DashboardMapper;
import com.DranoVia.mapper.LinkMapper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DashboardService {
    @Autowired
    DashboardMapper dashboardMapper;
    @Autowired
    LinkMapper linkMapper;

    @Transactional
    public void saveDashboard(Dashboard dashboard) {
        // A null id marks a new dashboard; any non-null id is treated as an existing row and is
        // updated without a limit check.
        if (dashboard.getId() == null) {
            // Uses >= because this call adds one row: with a cap of 10 and 10 existing rows, 10 >=
            // 10 rejects the eleventh.
            if (dashboardMapper.selectCount(null) >= EditionLimits.getMaxApps()) {
                throw new RuntimeException("仪表盘数量超过限制");
            }

            // Eight characters drawn from letters and digits; nothing here checks it against
            // existing ids.
            dashboard.setId(RandomStringUtils.random(8, true, true));
            dashboard.setCreateTime(new Date());
            dashboard.setUpdateTime(new Date());
            dashboardMapper.insert(dashboard);
        } else {
            dashboard.setUpdateTime(new Date());
            dashboardMapper.updateById(dashboard);
        }
    }

    public List<Dashboard> listDashboards() {
        return dashboardMapper.selectList(null);
    }

    public Dashboard findDashboardById(String dashboardId) {
        return dashboardMapper.selectById(dashboardId);
    }

    @Transactional
    public void deleteDashboard(String dashboardId) {
        dashboardMapper.deleteById(dashboardId);
        // Both deletes share the transaction, so a runtime exception from either rolls back the
        // pair.
        linkMapper.deleteDashboardLinks(dashboardId);
    }

    public List<Dashboard> findDashboardsByIds(List<String> ids) {
        return dashboardMapper.selectBatchIds(ids);
    }

    @Transactional
    public void saveDashboards(List<Dashboard> dashboards) {
        Integer count = dashboardMapper.selectCount(null);
        // Checks the whole batch at once: 8 existing plus 3 incoming against a cap of 10 gives 11
        // > 10, and nothing is inserted.
        if (count + dashboards.size() > EditionLimits.getMaxApps()) {
            throw new RuntimeException("仪表盘数量超过限制");
        }

        // Unlike saveDashboard, ids are neither generated nor cleared here, so each dashboard is
        // inserted with the id it already carries.
        dashboards.forEach(dashboard -> {
            dashboard.setCreateTime(new Date());
            dashboard.setUpdateTime(new Date());
            dashboardMapper.insert(dashboard);
        });
    }
}
