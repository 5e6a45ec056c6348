/*
 * Spring service that persists a business log entity inside a transaction and hands back the same
 * instance.
 */
package com.zentatro.xarch.core.logger;

import com.zentatro.xarch.core.entity.BusinessLogEntity;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务日志保存服务
 */
@Service("businessLoggerService")
public class BusinessLoggerService implements LoggerService {

	@PersistenceContext
	private EntityManager em;

	@Transactional
	public BusinessLogEntity save(BusinessLogEntity log) {
		// With the IDENTITY key, persist inserts the row at once, so the returned log already
		// carries its generated id.
		em.persist(log);
		return log;
	}
}
