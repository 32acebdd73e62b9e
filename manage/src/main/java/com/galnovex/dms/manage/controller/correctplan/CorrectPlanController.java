/*
 * Serves the corrective plan pages: it lists on-site evaluations by dealer, shows their details,
 * and saves, publishes, queries, deletes and changes the status of plan items, with the work done
 * by CorrectPlanService or by the PO classes' own finders. Publishing is an ordered sequence: it
 * creates a plan base record, saves the items under that base's id, then flags the source
 * evaluation. Status changes set audit or close dates according to the target status. Closing the
 * last open item of a base also stamps the base's close date. Publish, delete and status change
 * read the employee number from the LoginInfoDto bean in the application context, and use it only
 * in debug log lines.
 */
package com.galnovex.dms.manage.controller.correctplan;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.function.common.DictCodeConstants;
import com.galnovex.dms.function.exception.ServiceBizException;
import com.galnovex.dms.manage.domains.DTO.correctplan.CorrectPlanDto;
import com.galnovex.dms.manage.domains.PO.corretplan.CorrectPlanPo;
import com.galnovex.dms.manage.domains.PO.evaluation.SceneEvaluatePo;
import com.galnovex.dms.manage.service.correctplan.CorrectPlanService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/*
 * @Title: 整改计划
 * @Package com.galnovex.dms.manage.controller.correctplan 
 */
@Controller
@TxnConn
@RequestMapping("/correctPlan")
public class CorrectPlanController extends BaseController {
	/**
	 * Used only for debug traces that record the affected id and the operator's employee number.
	 */
	private static final Logger logger =LoggerFactory.getLogger(CorrectPlanController.class);  
    @Autowired
    private CorrectPlanService correctPlanService;

    /**
     * 现场评价单列表
     * @param params
     * @return
     */
    @RequestMapping(value = "/findSceneEvaluate",method = RequestMethod.GET)
    @ResponseBody
    public PageInfoDto findSceneEvaluate(@RequestParam Map<String,String> params){
        // A missing or empty dealer_id becomes null and is passed on as is. A value such as "12"
        // becomes 12, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
        Integer dealerId= params.get("dealer_id")==null||"".equals(params.get("dealer_id"))?null:Integer.valueOf(params.get("dealer_id"));
        return correctPlanService.findSceneEvaluatePage(dealerId);
    }
    
    /**
     * 现场评价详情
     * @param id
     * @return
     * @throws Exception 
     */
    @RequestMapping(value = "/findSceneEvaluateDetail/{id}",method = RequestMethod.GET)
    @ResponseBody()
    public List<Map> findSceneEvaluateDetail(@PathVariable Long id) throws Exception{
        // Rejects a null id with a business error before any service lookup runs.
        if (id==null){
            throw new ServiceBizException("传入参数不能为空！");
        }
        return correctPlanService.findSceneEvaluateDetail(id);
    }
    
    /**
     * 不合格项确认&保存
     * 
     * @param correctPlanDto
     * @throws Exception
     */
    @RequestMapping(value = "/save",method = RequestMethod.POST)
    @ResponseBody()
    @ResponseStatus(HttpStatus.CREATED)
    public void saveCorrectPlan(@RequestBody CorrectPlanDto correctPlanDto) throws Exception{
        List<Map> planDetailList= correctPlanDto.getPlanDetailList();
        Long evaluateId= correctPlanDto.getEvaluateId();
        // A null or empty item list is rejected, so the service is never called with nothing to
        // save.
        if (CollectionUtils.isEmpty(planDetailList)){
            throw new ServiceBizException("无可保存的计划！");
        }
        // A null base id saves the items without linking them to a published plan base. Only
        // publishCorrectPlan passes a real base id.
        correctPlanService.saveCorrectPlan(planDetailList,evaluateId,null);
    }
    
    /**
     * 整改计划发布
     * 
     * @param correctPlanDto
     * @throws Exception
     */
    @RequestMapping(value = "/publish",method = RequestMethod.POST)
    @ResponseBody()
    @ResponseStatus(HttpStatus.CREATED)
    public void publishCorrectPlan(@RequestBody CorrectPlanDto correctPlanDto) throws Exception{
        // The login info supplies only the employee number, which is used in the log line at the
        // end.
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String employeeNo= loginInfo.getEmployeeNo();
        List<Map> planDetailList= correctPlanDto.getPlanDetailList();
        Long evaluateId= correctPlanDto.getEvaluateId();
        if (CollectionUtils.isEmpty(planDetailList)){
            throw new ServiceBizException("无可发布的计划！");
        }
        // The base must be created first, because its returned id is what ties the saved items to
        // this published plan.
        Long baseId= correctPlanService.addCorrectPlanBase(correctPlanDto);
        correctPlanService.saveCorrectPlan(planDetailList,evaluateId,baseId);
        // After the items are saved, the source evaluation is updated with EVALUATE_FLAG_03 and
        // isCorrect set to true.
        Integer evaluateFlag= DictCodeConstants.EVALUATE_FLAG_03;
        boolean isCorrect=true;
        correctPlanService.updateSceneEvaluate( evaluateId,  evaluateFlag,  isCorrect);
        logger.debug("现场评价id="+evaluateId+",整改计划书发布成功,操作工号="+employeeNo);
    }
    
    /**
     * 删除人工项
     *
     * @param id
     * @throws Exception
     */
    @RequestMapping(value = "/delete/{id}",method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void delCorrectPlan(@PathVariable("id")Long id) throws Exception{
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String employeeNo= loginInfo.getEmployeeNo();
        // findById returns null when no row matches, which is reported as a business error.
        CorrectPlanPo correctPlanPo= CorrectPlanPo.findById(id);
        if (correctPlanPo==null){
            throw new ServiceBizException("该人工项不存在或已删除！");
        }
        // The row is removed directly through the PO, not through the service.
        correctPlanPo.delete();
        logger.debug("整改计划人工项删除,id="+id+",操作工号="+employeeNo);
    }
    
    /**
     * 整改计划查询
     * 
     * @param params
     * @return
     *
     */
    @RequestMapping(value = "/findCorrectPlan",method = RequestMethod.GET)
    @ResponseBody
    public PageInfoDto  findCorrectPlan(@RequestParam Map<String,String> params){
        return correctPlanService.findCorrectPlan(params);
    }
    
    /**
     * 整改计划详情
     * 
     * @param id
     * @return
     */
    @RequestMapping(value = "/findCorrectPlanDetail/{id}",method = RequestMethod.GET)
    @ResponseBody()
    public List<Map> findCorrectPlanDetail(@PathVariable Long id) {
        if (id==null){
            throw new ServiceBizException("传入参数不能为空！");
        }
        return correctPlanService.findCorrectPlanDetail(id);
    }
    
    /**
     * 整改计划项状态处理
     * 
     * @param id
     * @param status
     */
    @RequestMapping(value = "/doCorrectPlan/{id}/{status}",method = RequestMethod.POST)
    @ResponseBody()
    @ResponseStatus(HttpStatus.CREATED)
    public void doCorrectPlan(@PathVariable Long id,@PathVariable Integer status) {
    	// Both path values must be present before the item is loaded.
    	if (id==null||status==null){
            throw new ServiceBizException("传入参数不能为空！");
        }
        LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
        String employeeNo= loginInfo.getEmployeeNo();
        // Both dates stay null unless the target status sets one, and they are passed to
        // updateCorrectStatus as they are.
        Date auditDate =null;//审核时间
        Date closeDate =null;//关闭时间
        boolean isAllClosed= false;
        CorrectPlanPo correctPlanPo= CorrectPlanPo.findById(id);
        if (correctPlanPo==null){
            throw new ServiceBizException("该整改计划项不存在！");
        }
        // The base id is read before the update so that its sibling items can be checked after a
        // close.
        Long planBaseId= correctPlanPo.getLong("PLAN_BASE_ID");
        // Closing is allowed only when hasNewAgenda reports a newer agenda for the evaluation's
        // AGENDA_ID. Otherwise it throws, and nothing is updated.
        if (status.equals(DictCodeConstants.CORRECT_STATUS_05)){//关闭
        	SceneEvaluatePo sceneEvaluatePo= SceneEvaluatePo.findById(correctPlanPo.getLong("SCENE_EVALUATE_ID"));
        	boolean hasNewAgenda= correctPlanService.hasNewAgenda(sceneEvaluatePo.getLong("AGENDA_ID"));
        	if (!hasNewAgenda){
        		throw new ServiceBizException("必须有新的巡店计划才能关闭！");
        	}
            closeDate =new Date();
        }else if ( status.equals(DictCodeConstants.CORRECT_STATUS_03)
        		||status.equals(DictCodeConstants.CORRECT_STATUS_04)
        ){
        	auditDate =new Date();
        }
        correctPlanService.updateCorrectStatus(id,status,auditDate,closeDate);
        // This check runs after updateCorrectStatus so that the item just closed counts as closed.
        // If every item under the base is closed, the base gets today's close date.
        if (status.equals(DictCodeConstants.CORRECT_STATUS_05)){//关闭
            //计划关闭 判断当前计划关联的计划项是否全部关闭
        	isAllClosed=correctPlanService.CorrectItemIsAllClosed(planBaseId);
            if (isAllClosed){
            	correctPlanService.updatePlanCloseDate(planBaseId,new Date());
            }
        }
        // Logs the item id, the new status code and the operator's employee number.
        logger.debug("整改计划项id="+id+",状态更新 >"+status+",操作工号="+employeeNo);
    }
}
