package com.zentatro.xarch.core.logger;

import com.zentatro.xarch.core.entity.BusinessLogEntity;

import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 带事务的日志记录service接口
 *
 */
public interface LoggerService {
	
	/**
	 * 
	 * 保存日志的方法
	 * @param log 需要记录的log对象
	 * @return 记录后的log对象
	 */
	@Transactional
	public BusinessLogEntity save(BusinessLogEntity log);
}
