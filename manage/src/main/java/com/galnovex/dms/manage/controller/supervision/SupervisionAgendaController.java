/*
 * Exposes the supervision schedule (督导日程) over HTTP under /supervision. Its handlers create and
 * delete agendas and change requests, adopt or reject them, submit or recall them for audit, and
 * read monthly agendas, plans, dealers and rejection remarks. Every handler delegates to the one
 * injected SupervisionAgendaService and keeps no state of its own. Write handlers answer status
 * 201 with a small map body, either empty or holding a single key set to 1. Several read handlers
 * run the same service query twice, with the codes 20071001 and 20071002, and reduce the two
 * result lists to a case number or string for the client.
 */
package com.galnovex.dms.manage.controller.supervision;

import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.AddSupervisionAgendaDTO;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.CheckingDto;
import com.galnovex.dms.manage.domains.DTO.basedata.supervision.SupervisionAgendaDto;
import com.galnovex.dms.manage.service.supervision.SupervisionAgendaService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 督导日程
 */
@Controller
@TxnConn
@RequestMapping("/supervision")
public class SupervisionAgendaController extends BaseController {

	/**
	 * The only collaborator. Spring injects it, and every handler in this controller shares it.
	 */
	@Autowired
	SupervisionAgendaService supervisionService;

	/**
	 * Answers 201 CREATED with an empty map even though nothing is created. This is the same reply
	 * shape the other write endpoints use.
	 */
	@RequestMapping(value = "/delete/{agendaId}", method = RequestMethod.POST)
	public ResponseEntity<Map> deleteAgenda(@PathVariable("agendaId") Long agendaId) throws ParseException {

		supervisionService.deleteAgenda(agendaId);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/deleteChange/{agendaId}", method = RequestMethod.POST)
	public ResponseEntity<Map> deleteAgendaChange(@PathVariable("agendaId") Long agendaId) throws ParseException {

		// Mirrors delete for change requests: it calls deleteAgendaChange, then sends the same
		// empty 201 reply.
		supervisionService.deleteAgendaChange(agendaId);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/adoptChange", method = RequestMethod.POST)
	public ResponseEntity<Map> changeAdoptList(@RequestBody @Valid CheckingDto alterDto) throws ParseException {
		supervisionService.modifyAdoptChange(alterDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/rejectChange", method = RequestMethod.POST)
	public ResponseEntity<Map> changeRejectList(@RequestBody @Valid CheckingDto alterDto) throws ParseException {
		supervisionService.modifyRejectChange(alterDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	/**
	 * USER_ID must parse as a Long or Spring rejects the request, while dateStr and PLAN pass
	 * through as strings. Paths such as /month/plan/{USER_ID}/{date} also have four segments, but
	 * Spring routes them to the handlers with the literal plan and total segments, because those
	 * patterns have fewer variables.
	 */
	@RequestMapping(value = "/month/{USER_ID}/{dateStr}/{PLAN}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAgendaListByMonthDate(@PathVariable("USER_ID") Long USER_ID,
			@PathVariable("dateStr") String dateStr, @PathVariable("PLAN") String PLAN) throws ParseException {
		List<Map> agendaList = supervisionService.getMonthAgendaChange(USER_ID, dateStr, PLAN);
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("agendaList", agendaList);
		return resurtMap;
	}

	@RequestMapping(value = "/saveSupervisionChange", method = RequestMethod.POST)
	public ResponseEntity<Map> saveSupervisionAgendaChange(@RequestBody AddSupervisionAgendaDTO agendaDTO) {
		supervisionService.saveSupervisionAgendaChange(agendaDTO);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/querySupervisionChangePlanS/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> querySupervisionChangePlanS(@PathVariable("dateStr") String dateStr)
			throws ParseException {
		// Both fixed codes are passed to the service as they stand. querySupervisionChangePlanX
		// below differs only in using 20071002 in place of 20071001.
		List<Map> resultList = supervisionService.getSupervisionChangePlan(dateStr, 20071001L, 90021005L);
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("resultList", resultList);
		return resurtMap;
	}

	@RequestMapping(value = "/querySupervisionChangePlanX/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> querySupervisionChangePlanX(@PathVariable("dateStr") String dateStr)
			throws ParseException {
		List<Map> resultList = supervisionService.getSupervisionChangePlan(dateStr, 20071002L, 90021005L);
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("resultList", resultList);
		return resurtMap;
	}

	/**
	 * Turns the two change-plan queries into a case number. Both lists empty gives 1, and only the
	 * 20071002 list non-empty gives 2. Only the 20071001 list non-empty gives 3. When both are
	 * non-empty, the result is 3 if their first rows share an AGENDA_ID and 4 otherwise.
	 */
	@RequestMapping(value = "/querySupervisionChangePlan/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public int querySupervisionChangePlan(@PathVariable("dateStr") String dateStr) throws ParseException {
		List<Map> list = supervisionService.getSupervisionChangePlan(dateStr, 20071001L, 90021005L);

		List<Map> list1 = supervisionService.getSupervisionChangePlan(dateStr, 20071002L, 90021005L);
		int planCase = 0;
		if (list.size() == 0 && list1.size() == 0) {
			planCase = 1;
		} else if (list.size() == 0 && list1.size() > 0) {
			planCase = 2;
		} else if (list.size() > 0 && list1.size() == 0) {
			planCase = 3;
		} else if (list.size() > 0 && list1.size() > 0) {
			// Only the first row of each list is compared, by string form, and a null AGENDA_ID in
			// either first row throws a NullPointerException. Example: IDs 15 and 15 give 3, while
			// 15 and 16 give 4.
			if (list.get(0).get("AGENDA_ID").toString().equals(list1.get(0).get("AGENDA_ID").toString())) {
				planCase = 3;
			} else {
				planCase = 4;
			}

		}
		return planCase;
	}

	/**
	 * Follows the same validate-then-delegate pattern as adoptChange, but calls modifyAdopt
	 * instead of modifyAdoptChange.
	 */
	@RequestMapping(value = "/adoptAddPlan", method = RequestMethod.POST)
	public ResponseEntity<Map> changeAddPlanAdoptList(@RequestBody @Valid CheckingDto checkingDto)
			throws ParseException {
		supervisionService.modifyAdopt(checkingDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/rejectAddPlan", method = RequestMethod.POST)
	public ResponseEntity<Map> changeAddPlanRejectList(@RequestBody @Valid CheckingDto checkingDto)
			throws ParseException {
		supervisionService.modifyReject(checkingDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tv1", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	/**
	 * The third argument is the literal "plan", and /month/total below makes the same call with
	 * "total". The date variable is declared first, but Spring binds path variables by name, not
	 * by position.
	 */
	@RequestMapping(value = "/month/plan/{USER_ID}/{date}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> querySupAddMonthDate(@PathVariable("date") String date,
			@PathVariable("USER_ID") Long USER_ID) throws ParseException {
		List<Map> agendaList = supervisionService.getMonthSupAddAgenda(date, USER_ID, "plan");
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("agendaList", agendaList);
		return resurtMap;
	}

	@RequestMapping(value = "/month/total/{USER_ID}/{date}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> querySupAddMonthDateTotal(@PathVariable("date") String date,
			@PathVariable("USER_ID") Long USER_ID) throws ParseException {
		List<Map> agendaList = supervisionService.getMonthSupAddAgenda(date, USER_ID, "total");
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("agendaList", agendaList);
		return resurtMap;
	}

	@RequestMapping(value = "/queryAgendaPlan", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto queryAgendaPlan(@RequestParam Map<String, String> params) {

		// The query parameters arrive as a String-to-String map and go unchanged to
		// queryPlanApproval, which builds the page. The result is also printed to standard output
		// before it is returned.
		PageInfoDto pageInfoDto = supervisionService.queryPlanApproval(params);
		System.out.println(pageInfoDto);
		return pageInfoDto;
	}

	@RequestMapping(value = "/queryAgendaChangePlan", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto queryAgendaChangePlan(@RequestParam Map<String, String> params) {

		PageInfoDto pageInfoDto = supervisionService.queryChangePlanApproval(params);
		System.out.println(pageInfoDto);
		return pageInfoDto;
	}

	@RequestMapping(value = "/submitAudit", method = RequestMethod.POST)
	public ResponseEntity<Map> submitAudit(@RequestBody SupervisionAgendaDto supervisionAgendaDto)
			throws ParseException {
		// The submit and recall endpoints all share one shape: the SupervisionAgendaDto, with no
		// @Valid, goes to the service, and the reply holds tvl set to 1. The Change variants below
		// call submitAuditChange and submitChangeRecall instead.
		supervisionService.submitAudit(supervisionAgendaDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/submitRecall", method = RequestMethod.POST)
	public ResponseEntity<Map> submitRecall(@RequestBody SupervisionAgendaDto supervisionAgendaDto)
			throws ParseException {
		supervisionService.submitRecall(supervisionAgendaDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/submitAuditChange", method = RequestMethod.POST)
	public ResponseEntity<Map> submitAuditChange(@RequestBody SupervisionAgendaDto supervisionAgendaDto)
			throws ParseException {
		supervisionService.submitAuditChange(supervisionAgendaDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	@RequestMapping(value = "/submitChangeRecall", method = RequestMethod.POST)
	public ResponseEntity<Map> submitChangeRecall(@RequestBody SupervisionAgendaDto supervisionAgendaDto)
			throws ParseException {
		supervisionService.submitChangeRecall(supervisionAgendaDto);

		MultiValueMap<String, String> headers = new HttpHeaders();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tvl", 1);
		return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
	}

	/**
	 * The declared map value type differs from the X variant's, but both bodies hold only
	 * resultList. The str variable is passed to getSupervisionPlan between the date and the code.
	 */
	@RequestMapping(value = "/querySupervisionPlanS/{str}/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, List> querySupervisionPlanS(@PathVariable("dateStr") String dateStr, @PathVariable("str") String str)
			throws ParseException {
		List<Map> resultList = supervisionService.getSupervisionPlan(dateStr, 20071001L, str);
		Map<String, List> resurtMap = new HashMap<String, List>();
		resurtMap.put("resultList", resultList);
		return resurtMap;
	}

	@RequestMapping(value = "/querySupervisionPlanX/{str}/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> querySupervisionPlanX(@PathVariable("dateStr") String dateStr, @PathVariable("str") String str)
			throws ParseException {
		List<Map> resultList = supervisionService.getSupervisionPlan(dateStr, 20071002L, str);
		Map<String, Object> resurtMap = new HashMap<String, Object>();
		resurtMap.put("resultList", resultList);
		return resurtMap;
	}

	/**
	 * Numbers its cases differently from querySupervisionChangePlan. Both lists empty gives 1, and
	 * both non-empty with an equal first AGENDA_ID gives 2. Only the 20071001 list gives 3, and
	 * only the 20071002 list gives 4. When both are non-empty but the first AGENDA_ID values
	 * differ, no branch assigns, so the result is 0.
	 */
	@RequestMapping(value = "/querySupervisionPlan/{str}/{dateStr}", method = RequestMethod.GET)
	@ResponseBody
	public int querySupervisionPlan(@PathVariable("dateStr") String dateStr, @PathVariable("str") String str)
			throws ParseException {
		List<Map> list = supervisionService.getSupervisionPlan(dateStr, 20071001L, str);
		List<Map> list1 = supervisionService.getSupervisionPlan(dateStr, 20071002L, str);
		int planCase = 0;
		if (list.size() == 0 && list1.size() == 0) {
			planCase = 1;
		}

		// This starts a separate if, not an else-if. The earlier check may already have set 1, and
		// none of the branches below match two empty lists, so that 1 is kept.
		if (list.size() > 0 && list1.size() > 0) {
			if (list.get(0).get("AGENDA_ID").toString().equals(list1.get(0).get("AGENDA_ID").toString())) {
				planCase = 2;
			}
		} else if (list.size() > 0 && list1.size() == 0) {
			planCase = 3;
		} else if (list1.size() > 0 && list.size() == 0) {
			planCase = 4;
		}
		return planCase;
	}

	 /**
	  *查询已经打分的特约店
	  */
		@RequestMapping(value = "/dealer/sdealer", method = RequestMethod.GET)
		@ResponseBody
		public List<Map> queryDealerCheck() throws ParseException {
			// Returns the service list directly as a JSON array, without the resultList wrapper
			// the plan queries add.
			List<Map> resultList = supervisionService.queryDealerVal();
			return resultList;
		}
	
			/**
			 * Works like /dealer/sdealer but is backed by queryDealerAgendaVal, and its list is
			 * also returned without a wrapper.
			 */
			@RequestMapping(value = "/dealer/agenda", method = RequestMethod.GET)
			@ResponseBody
			public List<Map> queryDealerAgenda() throws ParseException {
				List<Map> resultList = supervisionService.queryDealerAgendaVal();
				return resultList;
			}
			
		 /**
		  *查询以及打过特约店的督导
		  */
			@RequestMapping(value = "/dealer/agenda/{dealerId}", method = RequestMethod.GET)
			@ResponseBody
			public int queryDealerIdDudao(@PathVariable("dealerId") String dealerId)  throws ParseException {
				// The service's int result becomes the raw response body.
				int s = supervisionService.queryDealerIdDudao(dealerId);
				return s;
				
			}
		/**
		  *查询以及打过特约店的督导计划安排和计划更改
		  */
			@RequestMapping(value = "/dealer/agendas/{str}", method = RequestMethod.GET)
			@ResponseBody
			public List<Map> queryDealerAgendas(@PathVariable("str") String str) throws ParseException {
				// str is forwarded unchanged as the only argument.
				List<Map> resultList = supervisionService.queryDealerAgendasVal(str);
				return resultList;
			}	
			
			/**
			 * 保存督导日程
			 * @param dto
			 */

			@RequestMapping(value = "/saveSupervision", method = RequestMethod.POST)
			public ResponseEntity<Map> saveSupervisionAgenda(
					@RequestBody AddSupervisionAgendaDTO dto) {
				// Keeps the same contract as saveSupervisionChange: no @Valid, an empty map and
				// status 201.
				supervisionService.saveSupervisionAgenda(dto);

				MultiValueMap<String, String> headers = new HttpHeaders();
				Map<String, Object> map = new HashMap<String, Object>();
				return new ResponseEntity<Map>(map, headers, HttpStatus.CREATED);
			}
		
		@RequestMapping(value = "/monthChange/{date}", method = RequestMethod.GET)
		@ResponseBody
		public Map<String, Object> getAgendaListByMonthChangeDate(@PathVariable("date") String date) throws ParseException {
			// Merges two queries into one list: the getMonthAgendaChange rows come first, then the
			// getMonthChangeAgenda rows. addAll changes the first list in place, so the service
			// must return a modifiable list, or an UnsupportedOperationException is thrown.
			List<Map> agendaList = supervisionService.getMonthAgendaChange(date);
			List<Map> agendaList2 = supervisionService.getMonthChangeAgenda(date);
			agendaList.addAll(agendaList2);
			Map<String, Object> resurtMap = new HashMap<String, Object>();
			resurtMap.put("agendaList", agendaList);
			return resurtMap;
		}

		@RequestMapping(value = "/month/{date}", method = RequestMethod.GET)
		@ResponseBody
		public Map<String, Object> getAgendaListByMonthDate(@PathVariable("date") String date) throws ParseException {
			// Overloads getAgendaListByMonthDate with a single argument. Spring tells the two
			// apart by the number of path segments: /month/{date} versus
			// /month/{USER_ID}/{dateStr}/{PLAN}.
			List<Map> agendaList = supervisionService.getMonthAgenda(date);
			Map<String, Object> resurtMap = new HashMap<String, Object>();
			resurtMap.put("agendaList", agendaList);
			return resurtMap;
		}

		@RequestMapping(value = "/dismissal/{date}", method = RequestMethod.GET)
		@ResponseBody
		public String getDismissalAgendaListRemake(@PathVariable("date") String date) throws ParseException {
			List<Map> dismissalList = supervisionService.getMonthDismissalRemake(date);
			String str = "";
			// Only the first row's REMAKE is used. A null list, an empty list or a null REMAKE
			// each yield an empty string body rather than an error.
			if (dismissalList != null && dismissalList.size() > 0 && dismissalList.get(0).get("REMAKE") != null) {
				str = dismissalList.get(0).get("REMAKE").toString();
			}
			return str;
		}

		@RequestMapping(value = "/dismissalChange/{date}", method = RequestMethod.GET)
		@ResponseBody
		public String getDismissalChangeAgendaListRemake(@PathVariable("date") String date) throws ParseException {
			List<Map> dismissalList = supervisionService.getMonthDismissalChangeRemake(date);
			String str = "";
			// Applies the same first-row rule to the rows from getMonthDismissalChangeRemake.
			if (dismissalList != null && dismissalList.size() > 0 && dismissalList.get(0).get("REMAKE") != null) {
				str = dismissalList.get(0).get("REMAKE").toString();
			}
			return str;
		}
		
		@RequestMapping(value = "/queryAlterPlanS/{userId}/{dateStr}/{alter}", method = RequestMethod.GET)
		@ResponseBody
		public Map<String, List> queryAlterPlanS(@PathVariable("dateStr") String dateStr, @PathVariable("userId") String userId,
				@PathVariable("alter") String alter)
				throws ParseException {
			// The path puts userId before dateStr, but binding is by name. The service receives
			// dateStr, then the code, then userId, then alter.
			List<Map> resultList = supervisionService.getAlterPlan(dateStr, 20071001L, userId, alter);
			Map<String, List> resurtMap = new HashMap<String, List>();
			resurtMap.put("resultList", resultList);
			return resurtMap;
		}
		
		
		@RequestMapping(value = "/queryAlterPlanX/{userId}/{dateStr}/{alter}", method = RequestMethod.GET)
		@ResponseBody
		public Map<String, List> queryAlterPlanX(@PathVariable("dateStr") String dateStr, @PathVariable("userId") String userId,
				@PathVariable("alter") String alter)
				throws ParseException {
			List<Map> resultList = supervisionService.getAlterPlan(dateStr, 20071002L, userId, alter);
			Map<String, List> resurtMap = new HashMap<String, List>();
			resurtMap.put("resultList", resultList);
			return resurtMap;
		}
		
		@RequestMapping(value = "/queryAlterPlan/{userId}/{dateStr}/{alter}", method = RequestMethod.GET)
		@ResponseBody
		public String queryAlterPlan(@PathVariable("dateStr") String dateStr, @PathVariable("userId") String userId, @PathVariable("alter") String alter) throws ParseException {
			// Both code queries run even when the first list is empty. When both lists are empty,
			// no branch matches and the body is an empty string.
			List<Map> resultListS = supervisionService.getAlterPlan(dateStr, 20071001L, userId, alter);
			List<Map> resultListX = supervisionService.getAlterPlan(dateStr, 20071002L, userId, alter);
			String str = "";
			if (resultListS.size() > 0 && resultListX.size() > 0) {
				str = "1";//S、X计划都有
			} else if (resultListS.size() > 0 && resultListX.size() == 0) {
				str = "2";//只有S计划
			} else if (resultListS.size() == 0 && resultListX.size() > 0) {
				str = "3";//只有X计划
			}
			return str;
		}
		
		@RequestMapping(value = "/searchotherEvaluateModleIds", method = RequestMethod.GET)
		@ResponseBody
		public List<Map> searchotherEvaluateModleIds () {
			
			// Takes no parameters and returns the service list as a bare JSON array.
			List<Map> list = supervisionService.searchotherEvaluateModleIds();
			
			return list;
		}
		
	}
