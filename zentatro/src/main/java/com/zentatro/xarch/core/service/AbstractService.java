package com.zentatro.xarch.core.service;

import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.persistence.jpa.BaseDao;
import com.zentatro.xarch.core.utils.BeanContextAware;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 简单封装Spring Data JPA，提供常用基本操作.默认对所有方法加上readOnly只读事务，如果是save或delete等有修改数据的方法需要加上 @Transactional
 * 
 */
@Transactional(readOnly = true)
public abstract class AbstractService
		<T extends BaseEntity<ID>, ID extends Serializable, Dao extends BaseDao<T, ID>> {

	// 当前DAO对象
	private Dao dao;

	// DAO绑定标志
	private boolean daoBinding = false;

	/**
	 * Container lookup used by getDaoFromContext and getService. It is injected by the container,
	 * so those calls fail on an instance created with new.
	 */
	@Autowired
	private BeanContextAware context;

	/**
	 * 设置DAO对象标识
	 * 
	 * @param dao
	 *            实体DAO
	 */
	public void setDao(Dao dao) {
		// Setting the flag here makes later bindingDao calls keep this DAO instead of replacing
		// it.
		this.dao = dao;
		this.daoBinding = true;
	}
	
	protected Dao getDao(){
		return this.dao;
	}

	/**
	 * 卸载当前DAO对象，使之可以重新绑定
	 * 
	 * @param dao
	 *            实体DAO
	 */
	protected void setDaoUnBinding(Dao dao) {
		// Stores the DAO but leaves the service unbound. The first bindingDao call then replaces
		// it with the repository for one entity class.
		this.dao = dao;
		daoBinding = false;
	}

	/**
	 * 设置前DAO对象
	 * 
	 * @param entityClass
	 *            DAO内的实体
	 */
	public void bindingDao(Class<T> entityClass) {
		// Only the first call after an unbind has effect. A later call with another entity class
		// is ignored until setDaoUnBinding runs again.
		if (!daoBinding) {
			// A DAO must already be set, or this throws a NullPointerException.
			this.setDao((Dao) this.getDao().getRepository(entityClass));
		}
	}

	/**
	 * 获取实例DAO的方法1/2
	 * 
	 * @param daoClass
	 *            实体DAO
	 * @param entityClass
	 *            DAO内的实体
	 */
	@SuppressWarnings("rawtypes")
	public <E extends BaseEntity, D extends BaseDao> D getDao(Class<D> daoClass, Class<E> entityClass) {
		// Returns a separate repository and leaves this service's own DAO and binding state
		// unchanged.
		return this.getDao().getRepository(daoClass, entityClass);
	}

	/**
	 * 获取实例DAO的方法2/2
	 * 
	 * @param entityClass
	 *            DAO内的实体
	 */
	public <D extends BaseDao, E extends BaseEntity> D getDao(
			Class<E> entityClass) {
		// Unchecked cast: a wrong D shows up as a ClassCastException at the caller, not here.
		return (D) this.getDao().getRepository(entityClass);
	}

	/**
	 * * <p>说明：(此方法用于获取一个 DAO 对象，可以对获取到的 DAO 增加特殊的数据操作方法)
	 * <p>方法名称：getDaoFromContext</p>
	 * @param daoClass
	 */
	public <D extends BaseDao> D getDaoFromContext(Class<D> daoClass) {
		return this.context.getBean(daoClass);
	}
	
	/**
	 * * <p>说明：(此方法用于获取一个 DAO 对象，可以对获取到的 DAO 增加特殊的数据操作方法)
	 * <p>方法名称：getDaoFromContext</p>
	 * @param daoName
	 */
	public Object getDaoFromContext(String daoName) {
		return this.context.getBean(daoName);
	}
	
	/**
	 * <p>说明：(返回一个服务类的对象)本方法主要应用于can层取得一个服务类对象
	 * <p>方法名称：getServiceAndBinding</p>
	 * @param serviceClass
	 * @param entityClass 实体类
	 */
	public <R extends AbstractService, E extends BaseEntity> R getServiceAndBinding(
			Class<R> serviceClass, Class<E> entityClass) {
		// The binding below changes the returned service, not this one.
		R service = this.getService(serviceClass);
		// If the lookup yields null, null is returned without binding.
		if (service != null) {
			service.bindingDao(entityClass);
		}
		return service;
	}
	
	/**
	 * <p>说明：(返回一个服务类的对象)本方法主要应用于can层取得一个服务类对象
	 * <p>方法名称：getServiceAndBinding</p>
	 * @param serviceName
	 * @param entityClass 实体类
	 */
	public <E extends BaseEntity> Object getServiceAndBinding(
			String serviceName, Class<E> entityClass) {
		// Throws ClassCastException if the named bean is not an AbstractService.
		AbstractService service = (AbstractService)this.getService(serviceName);
		if (service != null) {
			service.bindingDao(entityClass);
		}
		return service;
	}
	
	/**
	 * 
	 * <p>
	 * 说明：(本方法用于从容器中获取指定的服务类对象)
	 * <p>
	 * 方法名称：getService
	 * </p>
	 * 
	 * @param serviceClass
	 *            Service 类
	 * @return Service 对象
	 */
	public <R extends AbstractService> R getService(Class<R> serviceClass) {
		return this.context.getBean(serviceClass);
	}
	
	/**
	 * 
	 * <p>
	 * 说明：(本方法用于从容器中获取指定的服务类对象)
	 * <p>
	 * 方法名称：getService
	 * </p>
	 * 
	 * @param serviceName
	 *            Service 名称
	 * @return Service 对象
	 */
	public Object getService(String serviceName) {
		return this.context.getBean(serviceName);
	}
	 
	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果ID为空将抛出运行异常
	 * @method getByID
	 * 
	 * @param id 实体ID
	 * @return 根据ID从数据库中获取实体，如果无法获取，将返回null
	 ****************************************************************
	 */
	public T getByID(ID id) {
		// Spring's Assert.notNull throws IllegalArgumentException before the DAO is reached. The
		// other argument checks in this class work the same way.
		Assert.notNull(id, "要获取的实体ID不能为空");
		return getDao().findOne(id);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果spec为空将抛出运行异常
	 * @method find(按条件查询)
	 * 
	 * @param spec
	 *            查询条件
	 * @return 根据条件spec从数据库中查询的所有符合条件的实体
	 ****************************************************************
	 */
	public List<T> find(Specification<T> spec) {
		Assert.notNull(spec, "查询条件不能为空");
		return getDao().findAll(spec);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果spec和pageable为空将抛出运行异常
	 * @method find
	 * 
	 * @param spec
	 *            查询条件
	 * @param pageable
	 *            分页条件
	 * @return 根据分页条件pageable从数据库中查询的符合spec条件的实体
	 ****************************************************************
	 */
	public Page<T> find(Specification<T> spec, Pageable pageable) {
		Assert.notNull(spec, "查询条件不能为空");
		Assert.notNull(pageable, "分页条件不能为空");
		return getDao().findAll(spec, pageable);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果spec和sort为空将抛出运行异常
	 * @method find
	 * 
	 * @param spec
	 *            查询条件
	 * @param sort
	 *            排序条件
	 * @return 根据排序规则sort从数据库查询并排序的符合spec条件的实体
	 ****************************************************************
	 */
	public List<T> find(Specification<T> spec, Sort sort) {
		Assert.notNull(spec, "查询条件不能为空");
		Assert.notNull(sort, "排序规则不能为空");
		return getDao().findAll(spec, sort);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果spec为空将抛出运行异常
	 * @method count
	 * 
	 * @param spec
	 *            查询条件
	 * @return 根据条件spec从数据库中查询的符合spec条件的实体的个数
	 ****************************************************************
	 */
	public long count(Specification<T> spec) {
		Assert.notNull(spec, "查询条件不能为空");
		return getDao().count(spec);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果id为空抛出运行异常
	 * @method delete
	 * 
	 * @param id
	 *            要删除的实体ID
	 * @return 根据ID从数据库中删除该实体
	 ****************************************************************
	 */
	@Transactional
	public void delete(ID id) {
		Assert.notNull(id, "要删除的实体ID不能为空");
		// @Transactional on this method overrides the class-level read-only setting, so the delete
		// can write. The other delete and save methods do the same.
		getDao().delete(id);
	}

	/**
	 **************************************************************** 
	 * @throws RuntimeException
	 *             如果entity为空抛出运行异常
	 * @method delete
	 * 
	 * @param entity
	 *            要删除的实体
	 * @return 从数据库中删除该实体
	 ****************************************************************
	 */
	@Transactional
	public void delete(T entity) {
		Assert.notNull(entity, "要删除的实体不能为空");
		getDao().delete(entity);
	}

	/**
	 *********************************************************************** 
	 * @throws RuntimeException
	 *             如果entities为空抛出运行异常
	 * @method delete
	 * 
	 * @param entities
	 *            要删除的实体集合
	 * @return 从数据库中删除该实体集合
	 ***********************************************************************
	 */
	@Transactional
	public void delete(Iterable<T> entities) {
		Assert.notNull(entities, "要删除的实体不能为空");
		getDao().delete(entities);
	}

	/**
	 ************************************************************* 
	 * @method save
	 * 
	 * @param entity
	 *            需要创建或更新的实体
	 * @return 在数据库中创建或更新实体，如果ID不为null则进行更新实体
	 *         如果ID为null，将创建一个新的实体，保存完毕后的实体都重新设置了ID
	 *************************************************************
	 */

	@Transactional
	public T save(T entity) {
		// Unlike the other methods, there is no null check here; the DAO gets the argument as is.
		return getDao().save(entity);
	}

	/**
	 *********************************************************** 
	 * @method save
	 * 
	 * @param entities
	 *            需要创建或更新的实体
	 * @return 在数据库中创建或更新实体，如果ID不为null则进行更新实体
	 *         如果ID为null，将创建一个新的实体，保存完毕后的实体都重新设置了ID
	 ***********************************************************
	 */
	@Transactional
	public Iterable<T> save(Iterable<T> entities) {
		return getDao().save(entities);
	}
}
