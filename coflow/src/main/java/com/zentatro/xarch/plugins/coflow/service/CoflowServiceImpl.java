/*
 * Runs workflow operations on the engine as the logged-in user, and keeps one CoflowPluginEntity
 * row per process instance to hold its business data. Engine calls go through client(), which gets
 * the user from userId() and throws when nobody is logged in. run dispatches on the entity's op.
 * Every branch except delete ends by reloading through getPluginEntity, which lays live status and
 * open workitems from the engine over the stored row. refreshdata reaches that reload through
 * refreshData. attributes() turns a Map or a bean into engine attributes, used when starting,
 * completing, refreshing and routing.
 */
package com.zentatro.xarch.plugins.coflow.service;

import ces.workflow.core.WorkflowContext;
import ces.workflow.graph.Activity;
import ces.workflow.graph.Palette;
import ces.workflow.graph.Transition;
import ces.workflow.graph.stat.ProcessTrack;
import ces.workflow.wapi.ActionLog;
import ces.workflow.wapi.AttributeInstance;
import ces.workflow.wapi.ClientAPI;
import ces.workflow.wapi.Coflow;
import ces.workflow.wapi.WFException;
import ces.workflow.wapi.Workitem;
import ces.workflow.wapi.define.WFDefineConstant;

import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.plugin.coflow.CoflowEntity;
import com.zentatro.xarch.core.plugin.coflow.CoflowService;
import com.zentatro.xarch.core.plugin.coflow.CurrentActivity;
import com.zentatro.xarch.core.plugin.coflow.NextActivity;
import com.zentatro.xarch.core.plugin.coflow.WFActionLog;
import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.service.AbstractService;
import com.zentatro.xarch.core.web.struts2.BaseController;
import com.zentatro.xarch.plugins.coflow.api.XarchRouteCacheGraph;
import com.zentatro.xarch.plugins.coflow.dao.CoflowDao;
import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;
import com.zentatro.xarch.plugins.coflow.graph.XarchProcessTrack;
import com.zentatro.xarch.plugins.coflow.graph.svg.SvgUtils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.domain.Specifications;
import org.springframework.stereotype.Service;

/**
 * 工作流服务：以当前登录用户在工作流引擎上执行操作，每个流程实例的业务数据保存在CoflowPluginEntity中
 */
@Service("coflowService")
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CoflowServiceImpl implements CoflowService {

	// Holds one row per process instance, found by instance id; only the delete op removes rows.
	@Resource
	private CoflowDao coflowDao;

	// Returns the stored row with live engine state added. Status and open workitems are set on
	// the returned object but not saved, so they reflect the engine at call time. A missing row
	// throws FatalException, which is what a get after delete runs into.
	public CoflowPluginEntity getPluginEntity(long instanceId) throws Exception {
		CoflowPluginEntity pluginEntity = coflowDao.findByInstanceId(instanceId);
		if (pluginEntity == null) {
			throw new FatalException("流程实例不存在[" + instanceId + "]");
		}
		ClientAPI client = client();
		pluginEntity.setStatus(client.getProcessInstance(instanceId).getStatus());
		pluginEntity.setWorkitems(client.getOpenWorkitems(instanceId));
		return pluginEntity;
	}

	/**
	 * 工作项必须属于该流程实例
	 */
	public CoflowPluginEntity getPluginEntity(long instanceId, long workitemId) throws Exception {
		// A workitemId of 0 skips the check. Otherwise the workitem must belong to instanceId, so
		// one instance can't be read through a workitem of another.
		if (workitemId != 0 && client().getWorkitem(workitemId).getProcessInstanceId() != instanceId) {
			throw new FatalException("工作项[" + workitemId + "]不属于流程实例[" + instanceId + "]");
		}
		return getPluginEntity(instanceId);
	}

	// Writes the new data to both places, the engine attributes of the instance and the stored
	// row, then reloads so the caller sees live status and workitems. The engine is updated before
	// the save, so an engine failure leaves the save unreached.
	public CoflowPluginEntity refreshData(long instanceId, Object data) throws Exception {
		CoflowPluginEntity pluginEntity = coflowDao.findByInstanceId(instanceId);
		pluginEntity.setDataObject(data);
		client().setAttributes(instanceId, attributes(data));
		coflowDao.save(pluginEntity);
		return getPluginEntity(instanceId);
	}

	/**
	 * data为空时使用实体的业务数据
	 */
	public CoflowPluginEntity run(CoflowEntity<?> entity, Object data) throws Exception {
		ClientAPI client = client();
		// A null data argument falls back to the entity's own data, so an op sent without separate
		// data still carries the business values.
		Object business = data == null ? entity.getData() : data;
		// Both ids come from the request. start, complete and completeActivity replace instanceId
		// with the one the engine reports, and the step after the switch fills it from the
		// workitem when it is still 0.
		long instanceId = entity.getInstanceId();
		long workitemId = entity.getWorkitemId();
		String note = entity.getNote();
		switch (entity.getOp()) {
		case start:
			// The engine creates the instance with the business values as attributes. The new row
			// records package, process, starting user and data, so later calls find it by the
			// returned instance id.
			instanceId = client.startProcess(entity.getPackageId(), entity.getProcessId(), entity.getUserIds(), attributes(business), note);
			CoflowPluginEntity pluginEntity = new CoflowPluginEntity();
			pluginEntity.setInstanceId(instanceId);
			pluginEntity.setPackageId(entity.getPackageId());
			// The version is read back from the engine because the request names only the package
			// and the process.
			pluginEntity.setPackageVersion(client.getProcessInstance(instanceId).getPackageVersion());
			pluginEntity.setProcessId(entity.getProcessId());
			pluginEntity.setUserId(userId());
			pluginEntity.setDataObject(business);
			coflowDao.save(pluginEntity);
			break;
		case refreshdata:
			// Returns directly, because refreshData already saves and reloads.
			return refreshData(instanceId, business);
		case complete:
			// The instance is read from the workitem before completing, so the reload works even
			// when the request carried only the workitem id.
			instanceId = client.getWorkitem(workitemId).getProcessInstanceId();
			client.completeWorkitem(workitemId, entity.getUserIds(), attributes(business), note);
			break;
		case completeActivity:
			// The engine returns the instance that the activity instance belongs to, and that id
			// is used for the reload.
			instanceId = client.completeActivity(entity.getActivityInstanceId(), entity.getUserIds(), attributes(business), note);
			break;
		case checkout:
			client.checkOut(workitemId);
			break;
		case untread:
			client.untread(workitemId, note);
			break;
		case recall:
			client.recall(workitemId);
			break;
		case reassign:
			client.reassign(workitemId, entity.getUserIds());
			break;
		case deliver:
			client.deliver(workitemId, entity.getUserIds());
			break;
		case cancelLend:
			client.cancelLend(workitemId);
			break;
		case cancelLendByToUser:
			client.cancelLendByToUser(workitemId, entity.getUserIds());
			break;
		case suspend:
			// Instance-level ops take instanceId from the request.
			client.suspend(instanceId);
			break;
		case resume:
			client.resume(instanceId);
			break;
		case abort:
			client.abort(instanceId);
			break;
		case delete:
			// The row is read first because it is removed below and getPluginEntity would throw
			// for it. The engine instance is deleted before the row, so an engine failure keeps
			// the row.
			CoflowPluginEntity deleted = coflowDao.findByInstanceId(instanceId);
			client.delete(instanceId);
			coflowDao.deleteByInstanceId(instanceId);
			return deleted;
		case hasten:
			client.hasten(instanceId, note);
			break;
		case hastenWorkitem:
			client.hastenWorkitem(workitemId, note);
			break;
		default:
			// Ops outside this switch, such as counts, lists and graphs, are rejected here rather
			// than ignored.
			throw new FatalException("不是工作流操作[" + entity.getOp() + "]");
		}
		// Workitem ops such as checkout or recall may arrive with instanceId 0, and the instance
		// is then looked up from the workitem. Example: a checkout of workitem 7 with no
		// instanceId reloads the instance that workitem 7 belongs to.
		if (instanceId == 0 && workitemId != 0) {
			instanceId = client.getWorkitem(workitemId).getProcessInstanceId();
		}
		return getPluginEntity(instanceId);
	}

	// countAll fills all three keys, and each single count op fills only its own key; any other op
	// gives an empty map. Each value is the size of the instance-id list the engine returns for
	// the logged-in user.
	public Map<OP, Long> count(CoflowEntity<?> entity) throws Exception {
		Map<OP, Long> counts = new EnumMap<OP, Long>(OP.class);
		ClientAPI client = client();
		if (entity.getOp() == OP.countRequired || entity.getOp() == OP.countAll) {
			counts.put(OP.countRequired, (long) client.getRequiredInstanceIds().size());
		}
		if (entity.getOp() == OP.countTaken || entity.getOp() == OP.countAll) {
			counts.put(OP.countTaken, (long) client.getTakenInstanceIds().size());
		}
		if (entity.getOp() == OP.countMaking || entity.getOp() == OP.countAll) {
			counts.put(OP.countMaking, (long) client.getMakingInstanceIds().size());
		}
		return counts;
	}

	/**
	 * 查询条件之外，listRequired、listTaken、listMaking为对应流程实例的业务实体，listApplyFor为用户尚未发起流程的业务实体
	 */
	public Page<CoflowEntity> list(AbstractService service, CoflowEntity<?> entity, Specification<CoflowEntity<?>> spec, Pageable pageable) throws Exception {
		// listRequired, listTaken and listMaking each take the matching engine id list. Any other
		// op leaves ids null, which selects the user's not-yet-started records below.
		final List<Long> ids = entity.getOp() == OP.listRequired ? client().getRequiredInstanceIds() : entity.getOp() == OP.listTaken ? client()
				.getTakenInstanceIds() : entity.getOp() == OP.listMaking ? client().getMakingInstanceIds() : null;
		final String userId = userId();
		Specification<CoflowEntity<?>> inSet = new Specification<CoflowEntity<?>>() {
			public Predicate toPredicate(Root<CoflowEntity<?>> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				// With no list, this matches rows still at instanceId 0 whose registerUserId is
				// the current user.
				if (ids == null) {
					return cb.and(cb.equal(root.get("instanceId"), 0L), cb.equal(root.get("registerUserId"), userId));
				}
				// An empty id list becomes an always-false predicate, since SQL has no empty IN
				// list. Otherwise it matches rows whose instanceId is in the list.
				return ids.isEmpty() ? cb.disjunction() : root.get("instanceId").in(ids);
			}
		};
		// Both the caller's conditions and the instance filter must hold.
		Specification<CoflowEntity<?>> where = Specifications.where(spec).and(inSet);
		// Without a Pageable, every match is wrapped as a single page.
		return pageable == null ? new PageImpl<CoflowEntity>(service.find(where)) : service.find(where, pageable);
	}

	/**
	 * svgGraph：本系统的SVG流程图；vmlGraph：引擎的VML流程图
	 */
	public String graph(CoflowEntity<?> entity) throws Exception {
		// vmlGraph returns the engine's VML; every other op draws the SVG below.
		if (entity.getOp() == OP.vmlGraph) {
			return new ProcessTrack(entity.getInstanceId(), false).getVML();
		}
		// The palette is laid out from origin 0, 0. Activities are appended before transitions, so
		// in SVG painting order the paths lie over the boxes.
		Palette palette = new XarchProcessTrack(entity.getInstanceId()).generatePalette(0, 0);
		// The header and defs come first and the footer last, so the result is one SVG document.
		StringBuilder svg = new StringBuilder(SvgUtils.svgtop()).append(SvgUtils.defs());
		for (Activity activity : palette.getActivities()) {
			svg.append(activity.getCode());
		}
		for (Transition transition : palette.getTransitions()) {
			svg.append(transition.getCode());
		}
		return svg.append(SvgUtils.svgbuttom()).toString();
	}

	public List<WFActionLog> activityLogs(CoflowEntity<?> entity) throws Exception {
		// Builds one WFActionLog per engine action log, in the order the engine returns them.
		List<WFActionLog> logs = new ArrayList<WFActionLog>();
		ClientAPI client = client();
		// Fetched once, so activity names come from the definition at this instance's package
		// version.
		ces.workflow.core.engine.runtime.WFProcessInstance process = client.getProcessInstance(entity.getInstanceId());
		for (ActionLog line : client.getActionLogs(entity.getInstanceId())) {
			WFActionLog log = new WFActionLog();
			log.setId(String.valueOf(line.getId()));
			log.setInstanceId(line.getProcessInstanceId());
			log.setActivityId(line.getActivityId());
			// Entries without an activity id keep a null name and skip the definition lookup.
			if (line.getActivityId() != null) {
				log.setActivityName(WorkflowContext.getDefineServiceInstance()
						.getActivity(process.getPackageId(), process.getPackageVersion(), process.getProcessId(), line.getActivityId()).getName());
			}
			log.setUserId(line.getUserId());
			log.setAction(line.getAction());
			log.setTime(line.getActionTime());
			log.setNote(line.getNote());
			logs.add(log);
		}
		return logs;
	}

	/**
	 * 工作项所在的活动；工作项未完成时需要选择下一步活动
	 */
	public CurrentActivity getCurrentActivity(Long workitemId) throws WFException {
		Workitem workitem = client().getWorkitem(workitemId);
		ces.workflow.core.engine.runtime.WFProcessInstance process = client().getProcessInstance(workitem.getProcessInstanceId());
		CurrentActivity current = new CurrentActivity();
		current.setInstanceId(workitem.getProcessInstanceId());
		current.setWorkitemId(workitemId);
		current.setActivityId(workitem.getActivityId());
		current.setActivityName(WorkflowContext.getDefineServiceInstance()
				.getActivity(process.getPackageId(), process.getPackageVersion(), process.getProcessId(), workitem.getActivityId()).getName());
		// nextPage is true only while the workitem is initialized or running; any other status
		// gives false.
		current.setNextPage(workitem.getStatus() == ces.workflow.wapi.status.WFStatus.WORKITEM_INITIALIZED.getValue()
				|| workitem.getStatus() == ces.workflow.wapi.status.WFStatus.WORKITEM_RUNNING.getValue());
		return current;
	}

	/**
	 * 按流程实例的业务数据，工作项完成后可到达的活动
	 */
	public List<NextActivity> getNextActivity(Long workitemId) throws WFException {
		// Routing uses the data last saved in the row, not the engine attributes. The data is read
		// as a Map and turned into attributes for the route graph.
		Workitem workitem = client().getWorkitem(workitemId);
		CoflowPluginEntity pluginEntity = coflowDao.findByInstanceId(workitem.getProcessInstanceId());
		XarchRouteCacheGraph graph = new XarchRouteCacheGraph(pluginEntity);
		try {
			// An unreadable stored payload is rethrown as the WFException this method declares.
			graph.setList(attributes(pluginEntity.getData(Map.class)));
		} catch (java.io.IOException e) {
			throw new WFException("业务数据无法读取", e);
		}
		List<NextActivity> next = new ArrayList<NextActivity>();
		// Each activity reachable from the workitem's activity under that data becomes a
		// NextActivity. Example: with amount 50 the book process offers only finish from apply;
		// with 200 it offers review.
		for (ces.workflow.wapi.define.Activity activity : graph.getNextActivities(workitem.getActivityId())) {
			NextActivity n = new NextActivity();
			n.setActivityId(activity.getId());
			n.setActivityName(activity.getName());
			n.setType(activity.getType());
			next.add(n);
		}
		return next;
	}

	private static String userId() {
		SysUser user = BaseController.getLoginUser();
		// Every engine call depends on this user, so with no login a FatalException is thrown
		// here.
		if (user == null) {
			throw new FatalException("请先登录");
		}
		return user.getId();
	}

	private static ClientAPI client() throws WFException {
		// A new client is requested on each call, bound to the current user id, so every engine
		// action is done as that user.
		return Coflow.getClientAPI(userId());
	}

	/**
	 * 业务数据的属性(或Map的键值)作为流程的数据值
	 */
	private static List<AttributeInstance> attributes(Object data) {
		// A Map gives one attribute per entry, with its key passed through String.valueOf. Any
		// other non-null object gives one attribute per readable bean property, skipping class,
		// which every object has through getClass(). null gives an empty list. Example: a BookData
		// with amount 200 becomes a single attribute, amount = 200.
		List<AttributeInstance> list = new ArrayList<AttributeInstance>();
		if (data instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
				list.add(new AttributeInstance(String.valueOf(entry.getKey()), entry.getValue()));
			}
		} else if (data != null) {
			BeanWrapperImpl wrapper = new BeanWrapperImpl(data);
			for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
				if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
					list.add(new AttributeInstance(pd.getName(), wrapper.getPropertyValue(pd.getName())));
				}
			}
		}
		return list;
	}
}
