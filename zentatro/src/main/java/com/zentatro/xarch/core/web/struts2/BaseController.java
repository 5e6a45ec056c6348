/*
 * Generic Struts2 REST controller that maps the standard actions (create, destroy, edit, show,
 * update, search, dsearch) onto a service for the entity type. It also adds workflow actions that
 * pass the request model to a CoflowService looked up by bean name. The inherited model field
 * carries the request data: actions either save it or copy a stored entity into it. Each action
 * returns "success" or a view name wrapped in non-caching headers. The service must be set through
 * setService before any action runs, because every method reaches it through getService.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.utils.BeanUtils;
import com.zentatro.utils.StringUtils;
import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.logger.Logger;
import com.zentatro.xarch.core.persistence.jpa.BaseDao;
import com.zentatro.xarch.core.plugin.coflow.CoflowEntity;
import com.zentatro.xarch.core.plugin.coflow.CoflowService;
import com.zentatro.xarch.core.plugin.coflow.CurrentActivity;
import com.zentatro.xarch.core.plugin.coflow.NextActivity;
import com.zentatro.xarch.core.plugin.coflow.WFActionLog;
import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.service.AbstractService;
import com.zentatro.xarch.core.utils.QueryBuilder;
import com.zentatro.xarch.core.utils.QueryUtils;
import com.zentatro.xarch.core.utils.SearchFilter;
import com.zentatro.xarch.core.utils.SearchSpecification;
import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.frame.utils.FrameDataModuleHandling;
import com.zentatro.xarch.core.web.jackson.BeanFilter;
import com.zentatro.xarch.core.web.listener.XarchListener;
import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.rest.DefaultHttpHeaders;
import org.springframework.beans.BeansException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

@SuppressWarnings("rawtypes")
public abstract class BaseController<ID extends Serializable, T extends BaseEntity<ID>, Service extends AbstractService<T, ID, Dao>,
		Dao extends BaseDao<T, ID>> extends AbstractController<ID, T> {
	private static final long serialVersionUID = -4957590579520183796L;
	/** json模版请求参数 */
	private final static String MODEL_TEMPLATE_PARAM = "E_model_name";
	/**
	 * Request parameter naming the fully qualified entity class; getModelClass reads it only when
	 * model is null.
	 */
	private final static String ENTITY_CLASS_PARAM = "E_entity_class";

	// RD=refresh data
	private final static String COFLOW_RD_PARAM = "CF_rd";

	/** 基础业务处理对象 */
	private Service service;

	@Override
	@Logger(action = "添加", logger = "${id}")
	public Object create() throws FatalException {
		// Both create and update save the bound model the same way, so whether a row is inserted
		// or changed is decided by the service from the model's state.
		getService().save(model);
		return "success";
	}

	@Override
	@Logger(action = "删除", logger = "${id}")
	public Object destroy() throws FatalException {
		getService().delete(getId());
		return "success";
	}

	@Override
	@Logger(action = "进入修改", logger = "${id}")
	public Object edit() throws FatalException {
		// Loads the stored entity by the request id and copies its properties over the submitted
		// model, so the view shows persisted values; the cast requires the model to implement
		// BeanFilter.
		BeanUtils.copy(getService().getByID(getId()), model);
		processFilter((BeanFilter) model);
		return new DefaultHttpHeaders("edit").disableCaching();
	}

	@Override
	@Logger(action = "进入", logger = "新增页面")
	public Object editNew() {
		return new DefaultHttpHeaders("new").disableCaching();
	}

	@Override
	@Logger(action = "进入", logger = "首页")
	public Object index() {
		return new DefaultHttpHeaders("index").disableCaching();
	}

	@Override
	@Logger(action = "查询")
	public Object search() throws FatalException {
		processSearch();
		return new DefaultHttpHeaders("list").disableCaching();
	}

	@Override
	@Logger(action = "查询")
	public Object dsearch() throws FatalException {
		processDynamicSearch();
		return new DefaultHttpHeaders("dlist").disableCaching();
	}

	@Override
	@Logger(action = "查看", logger = "${id}")
	public Object show() throws FatalException {
		// Same load-and-copy as edit, differing only in the view name.
		BeanUtils.copy(getService().getByID(getId()), model);
		processFilter((BeanFilter) model);
		return new DefaultHttpHeaders("show").disableCaching();
	}

	@Override
	@Logger(action = "修改", logger = "${id}")
	public Object update() throws FatalException {
		getService().save(model);
		return "success";
	}

	/** 获取当前登录用户 */
	public static SysUser getLoginUser() {
		// Uses the thread's security context first; if that has no authentication, it falls back
		// to the session attribute; it returns null when neither holds an authentication.
		SecurityContext sc = SecurityContextHolder.getContext();
		if (sc == null || sc.getAuthentication() == null) {
			// 从session中获取安全上下文
			sc = (SecurityContext) ServletActionContext.getRequest().getSession().getAttribute("SPRING_SECURITY_CONTEXT");
		}
		if (sc != null && sc.getAuthentication() != null)
			return (SysUser) sc.getAuthentication().getPrincipal();
		return null;
	}

	@Logger(action = "执行工作流统计", logger = "${op}")
	public Object coflowCount() throws FatalException {
		try {
			// Only the five count ops produce data; any other op, or a model that is not a
			// CoflowEntity, returns null with no return data set.
			if (model instanceof CoflowEntity<?>) {
				CoflowEntity<?> coflowEntity = (CoflowEntity<?>) model;
				if (coflowEntity.getOp() == CoflowService.OP.countApplyFor || coflowEntity.getOp() == CoflowService.OP.countRequired
						|| coflowEntity.getOp() == CoflowService.OP.countTaken || coflowEntity.getOp() == CoflowService.OP.countMaking
						|| coflowEntity.getOp() == CoflowService.OP.countAll) {
					// countRequired, countTaken and countMaking come wholly from the workflow
					// service; countApplyFor and countAll also count this user's records that have
					// not started a process.
					if (coflowEntity.getOp() != CoflowService.OP.countApplyFor && coflowEntity.getOp() != CoflowService.OP.countAll) {
						setReturnData(getCoflowService().count(coflowEntity));
					} else {
						Long countApplyFor = 0L;
						// 统计用户未发起流程的业务数量
						// 保存在instanceId为0、registerUserId为用户id的数据
						Map<String, Object> searchParams = new HashMap<String, Object>();
						searchParams.put("EQ_instanceId", 0);
						searchParams.put("EQ_registerUserId", getLoginUser().getId());
						// For op countAll the service's map gets its countApplyFor entry replaced
						// by this local count; for op countApplyFor the result is a one-entry map
						// holding only this count.
						countApplyFor = getService().count(new SearchSpecification<T>(SearchFilter.parse(searchParams).values(), getModelClass()));
						Map<CoflowService.OP, Long> countMap = null;
						if (coflowEntity.getOp() != CoflowService.OP.countApplyFor) {
							countMap = getCoflowService().count(coflowEntity);// 读取所有流程统计
						} else {
							countMap = new HashMap<CoflowService.OP, Long>(1);
						}
						countMap.put(CoflowService.OP.countApplyFor, countApplyFor);
						setReturnData(countMap);
					}
				}
			}
			// The result travels through setReturnData, so null is returned whether or not a count
			// was made.
			return null;
		} catch (Exception ex) {
			throw new FatalException("工作流操作失败", ex);
		}
	}

	@Logger(action = "执行工作流查询", logger = "${op}")
	public Object coflowList() throws FatalException {
		try {
			if (model instanceof CoflowEntity<?>) {
				CoflowEntity<?> coflowEntity = (CoflowEntity<?>) model;
				if (coflowEntity.getOp() == CoflowService.OP.listApplyFor || coflowEntity.getOp() == CoflowService.OP.listMaking
						|| coflowEntity.getOp() == CoflowService.OP.listRequired || coflowEntity.getOp() == CoflowService.OP.listTaken) {
					// Only the four list ops fill the list; for any other op the "coflow-list"
					// view is still returned without list data.
					list = getDataModel(getModelTemplate());
					processFilter(list);
					PageRequest pageRequest = this.buildPageRequest();
					// The page request is passed as built, including when it is null.
					list.setData(getCoflowService().list(getService(), coflowEntity, this.<CoflowEntity<?>> buildSpecification(), pageRequest));
				}
			}
		} catch (Exception ex) {
			throw new FatalException("工作流操作失败", ex);
		}
		return new DefaultHttpHeaders("coflow-list").disableCaching();
	}

	@Logger(action = "执行工作流跟踪", logger = "${op}")
	public Object coflowTrack() throws FatalException {
		try {
			// Dispatches on op: logs and the svg or vml graphs return data views, graph and
			// selectActivity return result names, and any other op returns null.
			if (!(model instanceof CoflowEntity<?>)) {
				return null;
			}
			CoflowEntity<?> coflowEntity = (CoflowEntity<?>) model;
			// 查询流程审批历史
			if (coflowEntity.getOp() == CoflowService.OP.logs) {
				FrameDataModel<WFActionLog, String> list = getDataModel(WFActionLog.class, null, getModelTemplate());
				processFilter(list);
				list.setData(getCoflowService().activityLogs(coflowEntity));
				setReturnData(list);
				return new DefaultHttpHeaders("coflow-log").disableCaching();
			}
			// 查询图形信息
			if (coflowEntity.getOp() == CoflowService.OP.svgGraph || coflowEntity.getOp() == CoflowService.OP.vmlGraph) {
				setReturnData(getCoflowService().graph(coflowEntity));
				return new DefaultHttpHeaders("coflow-graph").disableCaching();
			}
			// 查询图形信息
			if (coflowEntity.getOp() == CoflowService.OP.graph) {
				return "coflowGraph";
			}
			// 查询当前所处节点及下一节点信息
			if (coflowEntity.getOp() == CoflowService.OP.selectActivity) {
				Map<String, Object> returnDatas = new HashMap<String, Object>();
				CurrentActivity currentActivity = getCoflowService().getCurrentActivity(coflowEntity.getWorkitemId());
				// The current and next activities are added only when isNextPage is true;
				// otherwise an empty map is returned.
				if (currentActivity.isNextPage()) {
					List<NextActivity> nextActivity = getCoflowService().getNextActivity(coflowEntity.getWorkitemId());
					returnDatas.put("current", currentActivity);
					returnDatas.put("next", nextActivity);
				}
				setReturnData(returnDatas);
				return "coflowSelectactivity";
			}
			return null;
		} catch (Exception ex) {
			throw new FatalException("工作流操作失败", ex);
		}
	}

	@Logger(action = "操作工作流", logger = "${op}")
	public Object coflow() throws FatalException {
		try {
			if (model instanceof CoflowEntity<?>) {
				CoflowEntity<?> coflowEntity = (CoflowEntity<?>) model;

				// 操作结果
				CoflowPluginEntity pluginEntity = null;

				if (coflowEntity.getOp() == CoflowService.OP.get) {
					// The workitem id is read before model is replaced by the stored entity,
					// because the reload discards the submitted values.
					long workitemId = coflowEntity.getWorkitemId();
					model = getService().getByID(getId());
					coflowEntity = (CoflowEntity<?>) model;
					// An instance id of 0 marks a record with no process started, so no plugin
					// entity is fetched and a null one is attached.
					if (coflowEntity.getInstanceId() != 0) {
						pluginEntity = getCoflowService().getPluginEntity(coflowEntity.getInstanceId(), workitemId);
					}
				} else {
					// 执行工作流操作
					pluginEntity = getCoflowService().run(coflowEntity, getCoflowContext());
					// The business data is kept here so that refreshData below can resend it after
					// the run.
					Object data = coflowEntity.getData();
					// 如果启动流程，保存业务实体
					if (coflowEntity.getOp() == CoflowService.OP.start) {
						// 如果主键已经保存过并生成
						if (model.getId() != null) {
							// When an id is present and the stored entity exists, that entity
							// replaces model before the instance and register-user ids are set and
							// saved. Otherwise the submitted model is saved.
							T t = getService().getByID(model.getId());
							if (t != null) {
								model = t;
								coflowEntity = (CoflowEntity<?>) model;
							}
						}
						coflowEntity.setInstanceId(pluginEntity.getInstanceId());
						coflowEntity.setRegisterUserId(pluginEntity.getUserId());
						getService().save(model);
					}
					// 根据请求参数决定修改工作流后是否需要刷新业务数据
					if (coflowEntity.getOp() != CoflowService.OP.start && coflowEntity.getOp() != CoflowService.OP.refreshdata
							&& StringUtils.isBooleanTrue(ServletActionContext.getRequest().getParameter(COFLOW_RD_PARAM))) {
						// Refreshes using the instance id returned by the run, overwriting the
						// plugin entity with the refreshed one.
						pluginEntity = getCoflowService().refreshData(pluginEntity.getInstanceId(), data);
					}
				}
				// Applies to whatever model now refers to, which may be the reloaded entity.
				processFilter((BeanFilter) model);
				coflowEntity.setPluginEntity(pluginEntity);

			}
		} catch (Exception ex) {
			throw new FatalException("工作流操作失败", ex);
		}
		// Returned even when model is not a CoflowEntity, in which case nothing was done.
		return new DefaultHttpHeaders("coflow").disableCaching();
	}

	/**
	 * 
	 * Function: 设置工作流上下文信息<br/>
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;工作流上下文信息是子类提供的用户需要保持的数据<br/>
	 * &nbsp;&nbsp;&nbsp;&nbsp;默认返回null<br/>
	 * 
	 * @return
	 */
	protected Object getCoflowContext() {
		return null;
	}

	protected CoflowService getCoflowService() throws FatalException {
		CoflowService service = null;
		try {
			// Looked up on every call, with no caching: "coflowServiceU" is tried first, then
			// "coflowService". If neither bean exists a FatalException is thrown.
			service = (CoflowService) XarchListener.getBean("coflowServiceU");
		} catch (BeansException be) {
			try {
				service = (CoflowService) XarchListener.getBean("coflowService");
			} catch (BeansException be1) {
				throw new FatalException("请加入工作流依赖包");
			}
		}
		return service;
	}

	@Override
	protected void bindingDao() {
		// Binds the service's DAO to the entity class resolved by getModelClass, which may come
		// from the request parameter.
		getService().bindingDao(getModelClass());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Class<T> getModelClass() throws FatalException {
		// The model's runtime class wins; only without a model is the class loaded by name,
		// without initialising it, using this class's loader.
		if (model != null) {
			return (Class<T>) model.getClass();
		} else if (getEntityClass() != null && !"".equals(getEntityClass().trim())) {
			try {
				// 只接受实体类，且在此之前不初始化该类
				Class<?> clazz = Class.forName(getEntityClass().trim(), false, BaseController.class.getClassLoader());
				if (BaseEntity.class.isAssignableFrom(clazz)) {
					return (Class<T>) clazz;
				}
				// A class that loads but is not a BaseEntity subtype ends here; for example
				// "java.lang.String" would be rejected.
				throw new FatalException("实体类名无效[" + getEntityClass() + "]");
			} catch (ClassNotFoundException e) {
				throw new FatalException("实体类名无效[" + getEntityClass() + "]", e);
			}
		} else {
			throw new FatalException("请设置要关联的实体对象类名");
		}
	}

	@Override
	protected String getModelTemplate() {
		HttpServletRequest request = ServletActionContext.getRequest();
		// 获取模版名称，这项参数可能会由http请求中传入
		return request.getParameter(MODEL_TEMPLATE_PARAM);
	}

	protected Service getService() {
		return service;
	}

	protected <R extends AbstractService> R getService(Class<R> serviceClass) {
		// These overloads all delegate lookup and binding to the bound service, so they need
		// setService to have run.
		return getService().getService(serviceClass);
	}

	protected Object getService(String serviceName) {
		return getService().getService(serviceName);
	}

	protected <R extends AbstractService, E extends BaseEntity> R getServiceAndBinding(Class<R> serviceClass, Class<E> entityClass) {
		return getService().getServiceAndBinding(serviceClass, entityClass);
	}

	protected <E extends BaseEntity> Object getServiceAndBinding(String serviceName, Class<E> entityClass) {
		return getService().getServiceAndBinding(serviceName, entityClass);
	}

	@Override
	protected void initModel() {
		// default, do nothing
	}

	/**
	 * 
	 * Function: 设置基本操作的业务处理对象<br/>
	 * 
	 * @param service
	 */
	protected void setService(Service service) {
		this.service = service;
	}

	private String getEntityClass() {
		HttpServletRequest request = ServletActionContext.getRequest();
		// 获取实体名称，这项参数可能会由http请求中传入
		return request.getParameter(ENTITY_CLASS_PARAM);
	}

	/**
	 * 
	 * Function: 处理查询请求<br/>
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;一般操作下，本方法可满足基本的查询以及分页需求，直接使用<br/>
	 * &nbsp;&nbsp;&nbsp;&nbsp;如果需要处理子类特殊需求，请重写该方法<br/>
	 * &nbsp;&nbsp;&nbsp;&nbsp;在重写此方法时请注意：重新初始化类对象list
	 * </p>
	 * 
	 * @throws FatalException
	 */
	protected void processSearch() throws FatalException {
		// There are three cases: with no page request, all rows matching the specification; with
		// sort only, all rows sorted; otherwise one page. Each result is mapped to the model class
		// before beforeProcessData sees it.
		list = this.getDataModel(getModelTemplate());
		// jackson json 过滤无效的属性节点
		processFilter(list);
		PageRequest pageRequest = this.buildPageRequest();
		if (pageRequest == null) {
			list.setData(beforeProcessData(BeanUtils.mapList(getService().find(this.<T> buildSpecification()), getModelClass())));
		} else if (isSortOnly()) {
			// 仅处理排序
			list.setData(beforeProcessData(BeanUtils.mapList(getService().find(this.<T> buildSpecification(), pageRequest.getSort()), getModelClass())));
		} else {
			Page<T> page = getService().find(this.<T> buildSpecification(), pageRequest);
			List<T> content = null;
			if (page != null) {
				content = BeanUtils.mapList(page.getContent(), getModelClass());
				// In the paged case the return value of beforeProcessData is ignored, so only
				// changes made in place to content reach the page.
				beforeProcessData(content);
			}
			// When the service returns no page, null is passed for both page and content.
			list.setData(page, content);
		}
	}

	/**
	 * 
	 * Function: 处理动态查询请求<br/>
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;动态查询过程如下<br/>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;1、获取查询计划<br/>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;2、从数据库中读取查询结果<br/>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;3、将结果数据放在数据模型中供前台使用<br/>
	 * </p>
	 * 
	 * @throws FatalException
	 */
	@SuppressWarnings("unchecked")
	protected void processDynamicSearch() throws FatalException {
		// The query plan is keyed by this controller's class; the data model is typed to the query
		// bean with no id.
		Class queryBean = QueryBuilder.getQueryPlan(getClass());
		if (queryBean != null) {// 有效的查询模型
			FrameDataModel<? extends BaseEntity<?>, ?> dataModel = getDataModel(queryBean, null, getModelTemplate());
			processFilter((FrameDataModel) dataModel, queryBean, null);
			PageRequest pageRequest = buildPageRequest();
			QueryBuilder queryBuilder = QueryBuilder.getQueryBuilder(queryBean);
			// 设置前台输入的查询条件值
			queryBuilder.setEntity(model);
			if (pageRequest == null) {
				dataModel.setData((Object) QueryUtils.doQuery(queryBuilder, buildSpecification(queryBean)));
			} else if (isSortOnly()) {
				// 仅处理排序
				dataModel.setData((Object) QueryUtils.doQuery(queryBuilder, buildSpecification(queryBean), pageRequest.getSort()));
			} else {
				dataModel.setData(QueryUtils.doQuery(queryBuilder, buildSpecification(queryBean), pageRequest));
			}
			// Unlike processSearch, the result is handed over through setReturnData rather than
			// the list field.
			setReturnData(dataModel);
		} else {
			throw new FatalException("找不到指定的查询计划");
		}
	}

	/**
	 * 
	 * Function: 在数据模型返回前，对数据进行特殊处理<br/>
	 * <p>
	 * &nbsp;&nbsp;&nbsp;&nbsp;默认直接返回传入的数据，需要特殊处理时请重写该方法
	 * </p>
	 * 
	 * @param list
	 * @return
	 */
	protected List<T> beforeProcessData(List<T> list) {
		return list;
	}

	@Override
	public <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> getDataModel(Class<OT> otClass, OID oid, String modelName) {
		return FrameDataModuleHandling.getDataModel(otClass, oid, modelName);
	}

	@Override
	public FrameDataModel<T, ID> getDataModel(String modelName) {
		// Uses the resolved model class and the current request id.
		return getDataModel(getModelClass(), getId(), modelName);
	}
}
