/*
 * Spring Data repository for CoflowPluginEntity rows keyed by workflow instance id: single lookup,
 * batch lookup over an array of ids, and bulk delete.
 */
package com.zentatro.xarch.plugins.coflow.dao;

import com.zentatro.xarch.core.persistence.jpa.StringIDDao;
import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface CoflowDao  extends StringIDDao<CoflowPluginEntity> {
	CoflowPluginEntity findByInstanceId(long instanceId);
	List<CoflowPluginEntity> findByInstanceIdIn(long[] instanceIds);
	@Transactional
	@Modifying
	@Query("delete from CoflowPluginEntity where instanceId=?")
	void deleteByInstanceId(long instanceId);
}
