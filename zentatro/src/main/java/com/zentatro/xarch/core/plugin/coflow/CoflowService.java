package com.zentatro.xarch.core.plugin.coflow;

import ces.workflow.wapi.WFException;

import com.zentatro.xarch.core.service.AbstractService;
import com.zentatro.xarch.plugins.coflow.entity.CoflowPluginEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

/**
 * Service接口，所有实现了CoflowEntity的实体类的Service需要继承这个接口。
 *
 * ClassName: CoflowService <br/>
 *
 */
public interface CoflowService {
    
    public enum OP {
        get,
        start,
        refreshdata,
        suspend,resume,abort,delete,hasten,hastenWorkitem,
        untread,recall,checkout,reassign,
        deliver,cancelLend,cancelLendByToUser,
        complete,completeActivity,
        countApplyFor,countRequired,countTaken,countMaking,countAll,
        listApplyFor,listRequired,listTaken,listMaking,
        graph,svgGraph,vmlGraph,
        logs,
        selectActivity
    }

    /**
     * 获取流程实例对应的插件实体
     * @param instanceId 流程实例ID
     */
    CoflowPluginEntity getPluginEntity(long instanceId) throws Exception;
    
    CoflowPluginEntity getPluginEntity(long instanceId, long workitemId) throws Exception;
    
    CoflowPluginEntity refreshData(long instanceId, Object data) throws Exception;
    
    /**
     * 流程处理主方法
     * @param entity 此参数中包含了流程的各种信息和状态
     * @param data 业务数据，如果没有则传递null
     */
    CoflowPluginEntity run(CoflowEntity<?> entity, Object data) throws Exception;
    
    /**
     * 流程接口统计执行方法
     * @param entity 此参数中包含了流程的各种信息和状态
     * @return 统计结果<OP,Long>
     */
    Map<OP, Long> count(CoflowEntity<?> entity) throws Exception;
    
    /**
     * 流程接口列表执行方法
     * @param service 流程数据访问接口
     * @param entity 此参数中包含了流程的各种信息和状态
     * @param spec 查询条件信息
     * @param pageable 分页信息
     * @return CoflowEntity
     */
    Page<CoflowEntity> list(AbstractService service, CoflowEntity<?> entity, Specification<CoflowEntity<?>> spec, Pageable pageable) throws Exception;
    
    /**
     * 得到流程图
     * @param entity 此参数中包含了流程的各种信息和状态
     * @return 流程图(svg|vml)
     */
    String graph(CoflowEntity<?> entity) throws Exception;
    
    /**
     * 得到流程日志
     * @param entity 此参数中包含了流程的各种信息和状态
     * @return 流程日志
     */
    List<WFActionLog> activityLogs(CoflowEntity<?> entity) throws Exception;

    /**
     * 获取当前处理活动信息（适用于流程已挂起的情况）。
     * @param workitemId 工作项ID
     * @return
     * @throws WFException
     */
	CurrentActivity getCurrentActivity(Long workitemId) throws WFException;
	
	/**
	 * 下一步可选工作项。
	 * @param workitemId 工作项ID
	 * @return
	 * @throws WFException
	 */
	List<NextActivity> getNextActivity(Long workitemId) throws WFException;

}
