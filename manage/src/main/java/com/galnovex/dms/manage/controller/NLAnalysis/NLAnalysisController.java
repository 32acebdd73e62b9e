/*
 * Records NL evaluation forms for a supervision agenda as two kinds of rows: one header
 * (TmNlAnalysisEntryPO) holding dealer name, dealer code, creation time, state and agenda id, and
 * detail rows (NlAnalysisDetailedPO) holding times, remarks and choice codes. The per-field
 * endpoints take one key/value pair from the query string and write it to a single column. When no
 * detail id is sent they insert a new detail row, and saveNLSelect and saveNL first insert a new
 * header for it. The bulk endpoints copy every non-empty string of an NLDto or NLAnalysisDto onto
 * its column, and the submit endpoints set isfinish on a header and then refresh the agenda's car
 * count through saveNlBase. Most save endpoints return the detail row id, which the client sends
 * back as ids so later calls update that row instead of inserting another.
 */
package com.galnovex.dms.manage.controller.NLAnalysis;

import java.text.ParseException;
import com.galnovex.dms.framework.DAO.PageInfoDto;
import com.galnovex.dms.framework.domain.LoginInfoDto;
import com.galnovex.dms.framework.util.bean.ApplicationContextHelper;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.NLAnalysisDto;
import com.galnovex.dms.manage.domains.DTO.basedata.NLadd.NLDto;
import com.galnovex.dms.manage.domains.PO.basedata.NL.NlAnalysisDetailedPO;
import com.galnovex.dms.manage.domains.PO.basedata.NL.TmNlAnalysisEntryPO;
import com.galnovex.dms.manage.domains.PO.basedata.NL.TmNlBbasePO;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.SupervisionAgendaPO;
import com.galnovex.dms.manage.service.NLAnalysis.NLService;
import com.galnovex.f4.mvc.annotation.TxnConn;
import com.galnovex.f4.mvc.controller.BaseController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@TxnConn
@RequestMapping("/NLAnalysis")
public class NLAnalysisController extends BaseController {
	private static final Logger logger = LoggerFactory.getLogger(NLAnalysisController.class);

	/**
	 * Service behind every lookup here: list queries, dealer lists, dealer codes by dealer id, car
	 * counts per agenda, agenda ids and edit data.
	 */
	@Autowired
	private NLService nlService;

	/**
	 * 查询NL评价列表
	 * 
	 * @param param
	 * @return
	 * @throws ParseException 
	 */
	@RequestMapping(value = "/seachNL", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto seachNL(@RequestParam Map<String, String> param) throws ParseException {
		// The raw query parameters go to the service as filters and paging, and its page object is
		// returned unchanged.
		PageInfoDto pageInfoDto = nlService.queryNlAnalysis(param);
		
		
		return pageInfoDto;
	}

	/**
	 * 查询经销商
	 * 
	 * @return
	 */
	@RequestMapping(value = "/4sdealer", method = RequestMethod.GET)
	@ResponseBody
	public List<Map> dealerCheck() {
		// 获取登录信息
		LoginInfoDto loginInfo = ApplicationContextHelper.getBeanByType(LoginInfoDto.class);
		// The user id and employee number come from the LoginInfoDto bean fetched from the
		// application context, and the service uses both to pick which dealers to return.
		Long userId = loginInfo.getUserId();
		String employeeNo = loginInfo.getEmployeeNo();
		return nlService.queryDealers(userId, employeeNo);
	}

	/**
	 * NL评价表关闭按键保存已经编辑过的信息
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/save", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> save(@RequestParam Map<String, String> param) {
		// 获取参数
		String key = param.get("key");
		// Here key carries the numeric code to store and value names the option it belongs to;
		// value is dereferenced below, so a request without it fails with a NullPointerException.
		String value = param.get("value");
		// ids is the primary key of an existing detail row; null or empty means a new row is
		// created.
		String ids = param.get("ids");
		Map<String, Object> map = new HashMap<>();
		// 新增NL评价单一个

			NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
			// The literal-first equals cannot throw on null, and together with the null test it
			// sends both null and "" to the insert branch.
			if (!(("").equals(ids)) && (ids != null)) {

				po = NlAnalysisDetailedPO.findById(Long.valueOf(ids));
				// Each group writes the same Long.valueOf(key) to one column, and value only
				// decides which column that is; for example value=have with key=98101001 stores
				// 98101001 in make_an_appointment. A key that is not a decimal long throws
				// NumberFormatException, and a value matching no option saves the row with nothing
				// changed.
				if (value.equals("wait")) {
					po.set("rest_mode", Long.valueOf(key));
				} else if (value.equals("leave")) {
					po.set("rest_mode", Long.valueOf(key));
				}
				if (value.equals("have")) {
					po.set("make_an_appointment", Long.valueOf(key));
				} else if (value.equals("nohave")) {
					po.set("make_an_appointment", Long.valueOf(key));
				}
				if (value.equals("yes")) {
					po.set("car_wash", Long.valueOf(key));
				} else if (value.equals("noyes")) {
					po.set("car_wash", Long.valueOf(key));
				}
				// 常规保养
				if (value.equals("firstbao")) {
					po.set("maintenance_type", Long.valueOf(key));
				} else if (value.equals("diq")) {
					po.set("maintenance_type", Long.valueOf(key));
				} else if (value.equals("weixiu")) {
					po.set("maintenance_type", Long.valueOf(key));
				}
	
				
				// 5--保存Nl明细信息
				po.saveIt();
				// The id is read after saveIt so that a newly inserted row returns its generated
				// key; the cast expects the key to be a Long.
				Long id = (Long) po.getId();
				map.put("id", id);
				
				
			} else {
				
				// The insert branch runs the same option-to-column mapping on a fresh object and
				// saves it without setting NL_id, so this detail row is tied to no header.
				if (value.equals("wait")) {
					po.set("rest_mode", Long.valueOf(key));
				} else if (value.equals("leave")) {
					po.set("rest_mode", Long.valueOf(key));
				}
				if (value.equals("have")) {
					po.set("make_an_appointment", Long.valueOf(key));
				} else if (value.equals("nohave")) {
					po.set("make_an_appointment", Long.valueOf(key));
				}
				if (value.equals("yes")) {
					po.set("car_wash", Long.valueOf(key));
				} else if (value.equals("noyes")) {
					po.set("car_wash", Long.valueOf(key));
				}
				// 常规保养
				if (value.equals("firstbao")) {
					po.set("maintenance_type", Long.valueOf(key));
				} else if (value.equals("diq")) {
					po.set("maintenance_type", Long.valueOf(key));
				} else if (value.equals("weixiu")) {
					po.set("maintenance_type", Long.valueOf(key));
				}
				
				// 5--保存Nl明细信息
				po.saveIt();
				Long id = (Long) po.getId();
				map.put("id", id);

			}
		

		return map;
	}

	/**
	 * 保存NL评价表下拉框选择
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/saveNLSelect", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveNLSelect(@RequestParam Map<String, String> param) {
		// Here key is an option name such as wait or dingbao, and the numeric code stored for it
		// is fixed by this method instead of being sent by the client.
		String key = param.get("key");
		String ids = param.get("ids");
		// A new SimpleDateFormat is built per call; the formatted time is only used when a new
		// header row is written.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String date = df.format(new Date());
		// The agenda row is loaded before the branch, so an unknown agenda_id fails even when an
		// existing detail row is being updated.
		String agenda_id = param.get("agenda_id");
		SupervisionAgendaPO po4 = SupervisionAgendaPO.findById(agenda_id);
		// DEALER_ID is converted through its string form, so any numeric type returned by the
		// agenda row works as long as it prints as a whole number.
		Long dealerId = Long.valueOf(po4.get("DEALER_ID").toString()); 
		
		// The dealer code lives in a separate table, so it is looked up through the service and
		// read from the returned map under dealer_code.
		Map map1 = nlService.findDealerCode(dealerId); //获取经销商代码

		Map<String, Object> map = new HashMap<>();
		// 新增NL评价单一个
		NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		// With a detail id only that row is changed; without one a header and a detail row are
		// both inserted and linked.
		if (!(("").equals(ids)) && (ids != null)) {
			
			//修改NL数据
			po = NlAnalysisDetailedPO.findById(Long.valueOf(ids));
			// The tests are independent ifs, but the option names are distinct, so at most one
			// column changes per call; an unknown key saves the row untouched and still returns
			// its id.
			if (key.equals("wait")) {//顾客休息方式（等待）
				po.set("rest_mode", 97101001);
			}
			if (key.equals("leave")) {//顾客休息方式（离开）
				po.set("rest_mode", 97101002);
			}
			if (key.equals("have")) {//是否预约（有）
				po.set("make_an_appointment", 98101001);
			}
			if (key.equals("nohave")) {//是否预约（无）
				po.set("make_an_appointment", 98101002);
			}
			if (key.equals("yes")) {//车辆洗车情况（洗车）
				po.set("car_wash", 10041001);
			}
			if (key.equals("noyes")) {//车辆洗车情况（没洗车）
				po.set("car_wash", 10041002);
			}
			if (key.equals("firstbao")) {//保养类型（首保）
				po.set("maintenance_type", 98111001);
			}
			if (key.equals("dingbao")) {//保养类型（定保）
				po.set("maintenance_type", 98111002);
			}
			if (key.equals("weixiu")) {//保养类型（维修）
				po.set("maintenance_type", 98111003);
			}
			
			// 5--保存Nl明细信息
			po.saveIt();
			Long id = (Long) po.getId();
			// The returned id is what the page keeps as ids, so its next call takes the update
			// branch.
			map.put("id", id);
			
		} else {
			//新增nl评价表
			TmNlAnalysisEntryPO po3 = new TmNlAnalysisEntryPO();
			// New header: dealer short name from the agenda, dealer code from the service, a fixed
			// form name, the current time, state 10011001 and the agenda id as a Long.
			po3.set("dealer_name", po4.get("DEALER_SHORTNAME").toString());
			po3.set("dealer_code", map1.get("dealer_code"));
			po3.set("NL_surface_name", "NL评价表");
			po3.set("NL_newadd_date", date);
			po3.set("state", 10011001);
			po3.set("agenda_id", Long.valueOf(agenda_id));
			// 4--保存Nl总单
			po3.saveIt();// 调用save方法
			
			
			//新增nl单一个
			po.set("NL_id", po3.getLongId());

			// The header was saved just before, so getLongId returns its generated key, which
			// becomes NL_id of this detail row; reversing the two saves would link the detail to a
			// null header id.
			if (key.equals("wait")) {//顾客休息方式（等待）
				po.set("rest_mode", 97101001);
			}
			if (key.equals("leave")) {//顾客休息方式（离开）
				po.set("rest_mode", 97101002);
			}
			if (key.equals("have")) {//是否预约（有）
				po.set("make_an_appointment", 98101001);
			}
			if (key.equals("nohave")) {//是否预约（无）
				po.set("make_an_appointment", 98101002);
			}
			if (key.equals("yes")) {//车辆洗车情况（洗车）
				po.set("car_wash", 10041001);
			}
			if (key.equals("noyes")) {//车辆洗车情况（没洗车）
				po.set("car_wash", 10041002);
			}
			if (key.equals("firstbao")) {//保养类型（首保）
				po.set("maintenance_type", 98111001);
			}
			if (key.equals("dingbao")) {//保养类型（定保）
				po.set("maintenance_type", 98111002);
			}
			if (key.equals("weixiu")) {//保养类型（维修）
				po.set("maintenance_type", 98111003);
			}
			
			// 5--保存Nl明细信息
			po.saveIt();
			Long id = (Long) po.getId();
			// Only the detail id is returned; the new header's id is not sent back.
			map.put("id", id);

		}

		return map;
	}

	/**
	 * NL评价下拉框关闭按键后保存已经编辑过的信息
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/saveNLSelect1", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveNLSelect1(@RequestParam Map<String, String> param) {
		// Same option names and codes as saveNLSelect, but this endpoint never loads an agenda and
		// never creates a header row.
		String key = param.get("key");
		String ids = param.get("ids");

		Map<String, Object> map = new HashMap<>();
		// 新增NL评价单一个
		NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		// Update branch when ids is present; otherwise a detail row with no NL_id is inserted.
		if (!(("").equals(ids)) && (ids != null)) {
			
			// 3修改Nl明细
			po = NlAnalysisDetailedPO.findById(Long.valueOf(ids));
			if (key.equals("wait")) {//顾客休息方式（等待）
				po.set("rest_mode", 97101001);
			}
			if (key.equals("leave")) {//顾客休息方式（离开）
				po.set("rest_mode", 97101002);
			}
			if (key.equals("have")) {//是否预约（有）
				po.set("make_an_appointment", 98101001);
			}
			if (key.equals("nohave")) {//是否预约（无）
				po.set("make_an_appointment", 98101002);
			}
			if (key.equals("yes")) {//车辆洗车情况（洗车）
				po.set("car_wash", 10041001);
			}
			if (key.equals("noyes")) {//车辆洗车情况（没洗车）
				po.set("car_wash", 10041002);
			}
			// Choosing firstbao or weixiu on an existing row also blanks regular_maintain, the
			// column saveNL fills from the kilometre key; dingbao leaves that column as it is.
			if (key.equals("firstbao")) {//保养类型（首保）
				po.set("maintenance_type", 98111001);
				po.set("regular_maintain", "");
			}
			if (key.equals("dingbao")) {//保养类型（定保）
				po.set("maintenance_type", 98111002);
			}
			if (key.equals("weixiu")) {//保养类型（维修）
				po.set("maintenance_type", 98111003);
				po.set("regular_maintain", "");
			}
				
			// 5--保存Nl明细信息
			po.saveIt();
			// 获取
			Long id = (Long) po.getId();
			// The saved row's id goes back so the client can switch to updating it.
			map.put("id", id);
		} else {
			// In the insert branch the same codes are set, and regular_maintain is not touched
			// because the new row has no value there yet.
			if (key.equals("wait")) {//顾客休息方式（等待）
				po.set("rest_mode", 97101001);
			}
			if (key.equals("leave")) {//顾客休息方式（离开）
				po.set("rest_mode", 97101002);
			}
			if (key.equals("have")) {//是否预约（有）
				po.set("make_an_appointment", 98101001);
			}
			if (key.equals("nohave")) {//是否预约（无）
				po.set("make_an_appointment", 98101002);
			}
			if (key.equals("yes")) {//车辆洗车情况（洗车）
				po.set("car_wash", 10041001);
			}
			if (key.equals("noyes")) {//车辆洗车情况（没洗车）
				po.set("car_wash", 10041002);
			}
			if (key.equals("firstbao")) {//保养类型（首保）
				po.set("maintenance_type", 98111001);
			}
			if (key.equals("dingbao")) {//保养类型（定保）
				po.set("maintenance_type", 98111002);
			}
			if (key.equals("weixiu")) {//保养类型（维修）
				po.set("maintenance_type", 98111003);
			}
			
			// 5--保存Nl明细信息
			po.saveIt();
			// 获取
			Long id = (Long) po.getId();
			map.put("id", id);
		}

		return map;
	}

	/**
	 * 
	 * 校验字符串是否是数字
	 */
	public static boolean isNumeric(String str) {
		
		// Every character must pass Character.isDigit, so an empty string returns true and a null
		// argument throws; each character is also printed to standard output as it is checked.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * NL明细(接车登记表)tab页点击保存已经编辑过的信息
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/saveNL", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveNL(@RequestParam Map<String, String> param) {
		// 获取参数
		String key = param.get("key");
		// value must not be null, since it is split and compared below.
		String value = param.get("value");
		String ids = param.get("ids");
		
		Date date1 = new Date();
		String[] ss = value.split(":");
		// str is the current time as HH:mm; a value equal to it is not saved, as tested further
		// down.
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String str = sdf2.format(date1);
		// This endpoint reads the agenda id from the agendaId parameter, not agenda_id as
		// saveNLSelect does.
		String agenda_id = param.get("agendaId");
		
		
		// 小时不足两位时补0
		if (value.contains(":")) {
			// The hour part is padded only when there is a minute part and the hour is all digits:
			// "9:05" gives a=9 and becomes "09:05", "009:30" becomes "09:30", and "14:30" is left
			// alone. Only the first two parts are rebuilt, so "9:05:30" becomes "09:05"; values
			// without a colon, such as remarks, pass through as they are.
			if (ss.length > 1 && !ss[0].isEmpty() && isNumeric(ss[0])) {
				int a = Integer.valueOf(ss[0]);
				if (a < 10) {
					value = "0" + a + ":" + ss[1];
				}
			}

		} 
		Map<String, Object> map = new HashMap<>();
		// When the normalized value equals the current HH:mm, nothing is loaded or saved and the
		// map holds only an empty key; sent at 14:30, "14:30" is skipped while "14:31" is stored.
		if (!value.equals(str)) {
		
		//修改NL明细表
		NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		
		
		TmNlAnalysisEntryPO po3 = new TmNlAnalysisEntryPO();
		// 生成nl表提交时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式 
		String date = df.format(new Date());
		

		// The agenda and the dealer code are fetched before branching, so the agenda must exist
		// even for updates where they are not used.
		SupervisionAgendaPO po4 = SupervisionAgendaPO.findById(agenda_id);
		Long dealerId = Long.valueOf(po4.get("DEALER_ID").toString()); 
		
		Map map1 = nlService.findDealerCode(dealerId); //获取经销商代码
		

		// An existing detail row is edited in place; otherwise a new header and a linked detail
		// row are created.
		if (!(("").equals(ids)) && (ids != null)) {
			//修改NL明细表
			po = NlAnalysisDetailedPO.findById(Long.valueOf(ids));
		
		
				// Each key names one column; in the time keys an h selects the plain column and an
				// m selects the matching min_ column (jhstar to reception_start, jmstar to
				// min_reception_start), and value is stored as a string with no parsing.
				if (key.equals("reception")) {
					po.set("receptionist_name", value);
				}
				if (key.equals("month")) {
					po.set("entry_month", value);
				}
				if (key.equals("date")) {
					po.set("entry_date", value);
				}
				if (key.equals("carnum")) {
					po.set("car_plate_number", value);
				}
				if (key.equals("worknum")) {
					po.set("job_number", value);
				}
				if (key.equals("kilometre")) {
					po.set("regular_maintain", value);
				}
				if (key.equals("goshophours")) {
					po.set("time_to_store", value);
				}
				if (key.equals("goshopmin")) {
					po.set("min_to_store", value);
				}
				if (key.equals("dbeizhu")) {
					po.set("time_to_store_remarks", value);
				}
				if (key.equals("jhstar")) {
					po.set("reception_start", value);
				}
				if (key.equals("jmstar")) {
					po.set("min_reception_start", value);
				}
				if (key.equals("jhend")) {
					po.set("reception_end", value);
				}
				if (key.equals("jmend")) {
					po.set("min_reception_end", value);
				}
				if (key.equals("jbeizhu")) {
					po.set("reception_remarks", value);
				}

				if (key.equals("xhstar")) {
					po.set("repair_start", value);
				}
				if (key.equals("xmstar")) {
					po.set("min_repair_start", value);
				}
				if (key.equals("xhend")) {
					po.set("repair_end", value);
				}
				if (key.equals("xmend")) {
					po.set("min_repair_end", value);
				}
				if (key.equals("xbeizhu")) {
					po.set("repair_remarks", value);
				}

				if (key.equals("whstar")) {
					po.set("finished_start", value);
				}
				if (key.equals("wmstar")) {
					po.set("min_finished_start", value);
				}
				if (key.equals("whend")) {
					po.set("finished_end", value);
				}
				if (key.equals("wmend")) {
					po.set("min_finished_end", value);
				}
				if (key.equals("wbeizhu")) {
					po.set("finished_remarks", value);
				}

				if (key.equals("xchstar")) {
					po.set("car_wash_start", value);
				}
				if (key.equals("xcmstar")) {
					po.set("min_car_wash_start", value);
				}
				if (key.equals("xchend")) {
					po.set("car_wash_end", value);
				}
				if (key.equals("xcmend")) {
					po.set("min_car_wash_end", value);
				}
				if (key.equals("xcbeizhu")) {
					po.set("car_wash_remarks", value);
				}

				if (key.equals("jshstar")) {
					po.set("settlement_explain_start", value);
				}
				if (key.equals("jshstar")) {
					po.set("settlement_explain_start", value);
				}
				if (key.equals("jsmstar")) {
					po.set("min_settlement_explain_start", value);
				}
				if (key.equals("jshend")) {
					po.set("settlement_explain_end", value);
				}
				if (key.equals("jsmend")) {
					po.set("min_settlement_explain_end", value);
				}
				if (key.equals("jsbeizhu")) {
					po.set("settlement_explain_remarks", value);
				}

				if (key.equals("jzhstar")) {
					po.set("check_out_start", value);
				}
				if (key.equals("jzmstar")) {
					po.set("min_check_out_start", value);
				}
				if (key.equals("jzhend")) {
					po.set("check_out_end", value);
				}
				if (key.equals("jzmend")) {
					po.set("min_check_out_end", value);
				}
				if (key.equals("jzbeizhu")) {
					po.set("check_out_remarks", value);
				}

				if (key.equals("jchstar")) {
					po.set("give_car_start", value);
				}
				if (key.equals("jcmstar")) {
					po.set("min_give_car_start", value);
				}
				if (key.equals("jchend")) {
					po.set("give_car_end", value);
				}
				if (key.equals("jcmend")) {
					po.set("min_give_car_end", value);
				}
				if (key.equals("jcbeizhu")) {
					po.set("give_car_remarks", value);
				}

				if (key.equals("ldhstar")) {
					po.set("leave_shop_time", value);
				}
				if (key.equals("ldmstar")) {
					po.set("min_leave_shop_time", value);
				}
				
				if (key.equals("ldbeizhu")) {
					po.set("leave_shop_remarks", value);
				}
				
				// Saved whether or not the key matched a column, so an unknown key still returns
				// the row id.
				po.saveIt();
				Long id = (Long) po.getId();
				map.put("id", id);
		} else {
			// The header fields match saveNLSelect, but agenda_id is stored here as the request
			// string rather than converted to a Long.
			po3.set("dealer_name", po4.get("DEALER_SHORTNAME").toString());
			po3.set("dealer_code", map1.get("dealer_code"));
			po3.set("NL_surface_name", "NL评价表");
			po3.set("NL_newadd_date", date);
			po3.set("state", 10011001);
			po3.set("agenda_id", agenda_id);
			// 4--保存Nl总单
			po3.saveIt();// 调用save方法
			
			//新增nl表的id给明细
			po.set("NL_id", po3.getLongId());
		
			
			// Same key-to-column mapping as the update branch, applied to the new row that already
			// carries NL_id.
			if (key.equals("reception")) {
				po.set("receptionist_name", value);
			}
			if (key.equals("month")) {
				po.set("entry_month", value);
			}
			if (key.equals("date")) {
				po.set("entry_date", value);
			}
			if (key.equals("carnum")) {
				po.set("car_plate_number", value);
			}
			if (key.equals("worknum")) {
				po.set("job_number", value);
			}
			if (key.equals("kilometre")) {
				po.set("regular_maintain", value);
			}
			if (key.equals("goshophours")) {
				po.set("time_to_store", value);
			}
			if (key.equals("goshopmin")) {
				po.set("min_to_store", value);
			}
			if (key.equals("dbeizhu")) {
				po.set("time_to_store_remarks", value);
			}
			if (key.equals("jhstar")) {
				po.set("reception_start", value);
			}
			if (key.equals("jmstar")) {
				po.set("min_reception_start", value);
			}
			if (key.equals("jhend")) {
				po.set("reception_end", value);
			}
			if (key.equals("jmend")) {
				po.set("min_reception_end", value);
			}
			if (key.equals("jbeizhu")) {
				po.set("reception_remarks", value);
			}

			if (key.equals("xhstar")) {
				po.set("repair_start", value);
			}
			if (key.equals("xmstar")) {
				po.set("min_repair_start", value);
			}
			if (key.equals("xhend")) {
				po.set("repair_end", value);
			}
			if (key.equals("xmend")) {
				po.set("min_repair_end", value);
			}
			if (key.equals("xbeizhu")) {
				po.set("repair_remarks", value);
			}

			if (key.equals("whstar")) {
				po.set("finished_start", value);
			}
			if (key.equals("wmstar")) {
				po.set("min_finished_start", value);
			}
			if (key.equals("whend")) {
				po.set("finished_end", value);
			}
			if (key.equals("wmend")) {
				po.set("min_finished_end", value);
			}
			if (key.equals("wbeizhu")) {
				po.set("finished_remarks", value);
			}

			if (key.equals("xchstar")) {
				po.set("car_wash_start", value);
			}
			if (key.equals("xcmstar")) {
				po.set("min_car_wash_start", value);
			}
			if (key.equals("xchend")) {
				po.set("car_wash_end", value);
			}
			if (key.equals("xcmend")) {
				po.set("min_car_wash_end", value);
			}
			if (key.equals("xcbeizhu")) {
				po.set("car_wash_remarks", value);
			}

			if (key.equals("jshstar")) {
				po.set("settlement_explain_start", value);
			}
			if (key.equals("jshstar")) {
				po.set("settlement_explain_start", value);
			}
			if (key.equals("jsmstar")) {
				po.set("min_settlement_explain_start", value);
			}
			if (key.equals("jshend")) {
				po.set("settlement_explain_end", value);
			}
			if (key.equals("jsmend")) {
				po.set("min_settlement_explain_end", value);
			}
			if (key.equals("jsbeizhu")) {
				po.set("settlement_explain_remarks", value);
			}

			if (key.equals("jzhstar")) {
				po.set("check_out_start", value);
			}
			if (key.equals("jzmstar")) {
				po.set("min_check_out_start", value);
			}
			if (key.equals("jzhend")) {
				po.set("check_out_end", value);
			}
			if (key.equals("jzmend")) {
				po.set("min_check_out_end", value);
			}
			if (key.equals("jzbeizhu")) {
				po.set("check_out_remarks", value);
			}

			if (key.equals("jchstar")) {
				po.set("give_car_start", value);
			}
			if (key.equals("jcmstar")) {
				po.set("min_give_car_start", value);
			}
			if (key.equals("jchend")) {
				po.set("give_car_end", value);
			}
			if (key.equals("jcmend")) {
				po.set("min_give_car_end", value);
			}
			if (key.equals("jcbeizhu")) {
				po.set("give_car_remarks", value);
			}

			if (key.equals("ldhstar")) {
				po.set("leave_shop_time", value);
			}
			if (key.equals("ldmstar")) {
				po.set("min_leave_shop_time", value);
			}
			if (key.equals("ldbeizhu")) {
				po.set("leave_shop_remarks", value);
			}
			
			po.saveIt();
			Long id = (Long) po.getId();
			// The new detail id is returned; the header id is not.
			map.put("id", id);
			
		}
		
	} else {
		 // Marker for the skipped case: the client gets no id back and should keep using the ids
		 // it already holds.
		 map.put("", "");
			
		}

		return map;
	}

	/* 时间补0 */
	public String makeNumber(String number) {
		// Zero-pads a number to two digits: "7" gives "07" and "12" gives "12"; anything that is
		// not an int throws NumberFormatException.
		int num = Integer.valueOf(number);
		String num1 = "";
		if (num <= 9) {
			num1 = "0" + num;

		} else {
			num1 = num + "";
		}
		return num1;

	}
	
	/**
	 * 添加NL评价按键获取个参数并调用方法
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "/saveseach", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> saveseach(@RequestParam Map<String, String> param) {

		// The service supplies the agenda rows; only the first row's AGENDA_ID is used.
		List<Map> resultList = nlService.findAgendaIds();
		Map<String, Object> map = new HashMap<>();
		String msg = "";
		// msg "0" comes with the first agenda id; msg "1" means the service found none and no id
		// key is put.
		if (resultList.size() > 0) {
			msg = "0";
			map.put("id", resultList.get(0).get("AGENDA_ID"));

		} else {
			msg = "1";
			

		}
		map.put("msg", msg);
		return map;

	}
	
	/*提交*/
	
	 @RequestMapping(value = "/NLsaveLuRu", method = RequestMethod.POST)
	 @ResponseBody 
	 public void NLsaveLuRu(@RequestBody @Valid NLAnalysisDto dto) { 
		 // Submit: creates a new header marked finished, links the existing detail row to it, then
		 // refreshes the agenda's car count.
		 NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		 TmNlAnalysisEntryPO po3 = new TmNlAnalysisEntryPO();
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		 String date=df.format(new Date());
		
	 // getIds is the detail row id; it is read as an int and later passed straight to findById.
	 int id=dto.getIds();
	 Long agenda_id=dto.getAgenda_id();
	 // The agenda must exist, since its DEALER_ID and DEALER_SHORTNAME are read without a null
	 // check.
	 SupervisionAgendaPO po2 = SupervisionAgendaPO.findById(agenda_id);
	 Long dealerId = Long.valueOf(po2.get("DEALER_ID").toString());	
	 Map map = nlService.findDealerCode(dealerId); //获取经销商代码
		
		//新增nl评价表，标记为已完成登记
		po3.set("dealer_name", po2.get("DEALER_SHORTNAME").toString());
		po3.set("dealer_code", map.get("dealer_code"));
		po3.set("NL_surface_name", "NL评价表");
		po3.set("NL_newadd_date", date);
		po3.set("state", 10011001);
		po3.set("agenda_id", agenda_id);//查车牌号用
		// isfinish is stored as the string "1", as NLEtailLuRu also does.
		po3.set("isfinish", "1");//已完成登记
		
		
		// 4--保存Nl总单
		po3.saveIt();// 调用save方法
		
		// The header is saved first so its generated id can be written into the detail row's
		// NL_id.
		Long nlid=po3.getLongId();
		// Loading the row by id discards the empty object created above; a missing row leads to a
		// NullPointerException on the next set.
		po = NlAnalysisDetailedPO.findById(id); 
		po.set("NL_id", nlid);//总单id
		po.set("state", 10011001);//nl明细状态
		po.saveIt();
		// The car count refresh runs last, after both the header and the detail row have been
		// saved.
		saveNlBase(agenda_id);
	 }

		/**
		 * 刷新日程的NL总单（车辆数）
		 * @param agendaId
		 */
		private void saveNlBase(Long agendaId) {
			// The service returns the count under carNum; it is turned into a Long through its
			// string form, so it must print as a whole number.
			Map map = nlService.findCarNum(agendaId);
			
			// One base row per agenda is kept: the first row matching agenda_id is updated if
			// found, otherwise a new one is inserted with state 10011001.
			TmNlBbasePO po1 = TmNlBbasePO.findFirst("agenda_id=?", agendaId);
			TmNlBbasePO po2 = new TmNlBbasePO();
			if(po1 == null || "".equals(po2)){
				po2.set("car_num", Long.valueOf(map.get("carNum").toString()));
				po2.set("agenda_id", agendaId);
				po2.set("state", 10011001);
				po2.saveIt();
				
			}else{
				// An existing base row only has its car_num replaced; its state and agenda link
				// stay as they are.
				po1.set("car_num", Long.valueOf(map.get("carNum").toString()));
				po1.saveIt();
			}
		}
	 
	 
		/**
		 * NL评价表提交
		 * @param dto
		 */
		@RequestMapping(value = "/NLEtailLuRu", method = RequestMethod.POST)
		@ResponseBody
		public void NLEtailLuRu(@RequestBody @Valid NLAnalysisDto dto) {
			
			// Submits a header that already exists (id from getIddd) instead of creating one: its
			// timestamp is replaced with now and isfinish is set to "1".
			TmNlAnalysisEntryPO po4 = TmNlAnalysisEntryPO.findById(dto.getIddd());
		    Long agendaId = dto.getAgenda_id();
		 // 生成nl表提交时间
		    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式 
		    String date = df.format(new Date());
		    
		    po4.set("NL_newadd_date", date);
		    po4.set("isfinish", "1");
		 // 4--保存Nl总单
			po4.saveIt();// 调用save方法
			
			// Here the car count is refreshed right after the header is saved, before the detail
			// row below is updated.
			saveNlBase(agendaId);
			
			
			
			//保存NL评价表明细
			NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
			
			// getNlid is the detail row's id here, converted with longValue; an unknown id makes
			// the first set throw.
			po = NlAnalysisDetailedPO.findById(dto.getNlid().longValue());
			
			// Null or empty DTO strings are skipped, so this submit cannot clear a column that
			// already has a value. Only the hour-level time columns and the remarks are copied;
			// the min_ columns and the store arrival minutes are not written here.
			if (dto.getReception()!=null && !(dto.getReception().equals(""))) {
				po.set("receptionist_name", dto.getReception());
			}
			if (dto.getMonth()!=null && !(dto.getMonth().equals(""))) {
				po.set("entry_month", dto.getMonth());
			}
			if (dto.getDate()!=null && !(dto.getDate().equals(""))) {
				po.set("entry_date", dto.getDate());
			}
			if (dto.getCarnum()!=null && !(dto.getCarnum().equals(""))) {
				po.set("car_plate_number", dto.getCarnum());
			}
			if (dto.getWorknum()!=null && !(dto.getWorknum().equals(""))) {
				po.set("job_number", dto.getWorknum());
			}
			if (dto.getKilometre()!=null && !(dto.getKilometre().equals(""))) {
				po.set("regular_maintain", dto.getKilometre());
			}
			if (dto.getGoshophours()!=null && !(dto.getGoshophours().equals(""))) {
				po.set("time_to_store", dto.getGoshophours());
			}
			if (dto.getDbeizhu()!=null && !(dto.getDbeizhu().equals(""))) {
				po.set("time_to_store_remarks", dto.getDbeizhu());
			}
			if (dto.getJhstar()!=null && !(dto.getJhstar().equals(""))) {
				po.set("reception_start", dto.getJhstar());
			}
			if (dto.getJhend()!=null && !(dto.getJhend().equals(""))) {
				po.set("reception_end", dto.getJhend());
			}
			if (dto.getJbeizhu()!=null && !(dto.getJbeizhu().equals(""))) {
				po.set("reception_remarks", dto.getJbeizhu());
			}
			if (dto.getXhstar()!=null && !(dto.getXhstar().equals(""))) {
				po.set("repair_start", dto.getXhstar());
			}
			if (dto.getXhend()!=null && !(dto.getXhend().equals(""))) {
				po.set("repair_end", dto.getXhend());
			}
			if (dto.getXbeizhu()!=null && !(dto.getXbeizhu().equals(""))) {
				po.set("repair_remarks", dto.getXbeizhu());
			}
			if (dto.getWhstar()!=null && !(dto.getWhstar().equals(""))) {
				po.set("finished_start", dto.getWhstar());
			}
			if (dto.getWhend()!=null && !(dto.getWhend().equals(""))) {
				po.set("finished_end", dto.getWhend());
			}
			if (dto.getWbeizhu()!=null && !(dto.getWbeizhu().equals(""))) {
				po.set("finished_remarks", dto.getWbeizhu());
			}

			if (dto.getXchstar()!=null && !(dto.getXchstar().equals(""))) {
				po.set("car_wash_start", dto.getXchstar());
			}
			if (dto.getXchend()!=null && !(dto.getXchend().equals(""))) {
				po.set("car_wash_end", dto.getXchend());
			}
			if (dto.getXcbeizhu()!=null && !(dto.getXcbeizhu().equals(""))) {
				po.set("car_wash_remarks", dto.getXcbeizhu());
			}

			if (dto.getJshstar()!=null && !(dto.getJshstar().equals(""))) {
				po.set("settlement_explain_start", dto.getJshstar());
			}
			if (dto.getJshend()!=null && !(dto.getJshend().equals(""))) {
				po.set("settlement_explain_end", dto.getJshend());
			}
			if (dto.getJsbeizhu()!=null && !(dto.getJsbeizhu().equals(""))) {
				po.set("settlement_explain_remarks", dto.getJsbeizhu());
			}

			if (dto.getJzhstar()!=null && !(dto.getJzhstar().equals(""))) {
				po.set("check_out_start", dto.getJzhstar());
			}
			if (dto.getJzhend()!=null && !(dto.getJzhend().equals(""))) {
				po.set("check_out_end", dto.getJzhend());
			}
			if (dto.getJzbeizhu()!=null && !(dto.getJzbeizhu().equals(""))) {
				po.set("check_out_remarks", dto.getJzbeizhu());
			}

			if (dto.getJchstar()!=null && !(dto.getJchstar().equals(""))) {
				po.set("give_car_start", dto.getJchstar());
			}
			if (dto.getJchend()!=null && !(dto.getJchend().equals(""))) {
				po.set("give_car_end", dto.getJchend());
			}
			if (dto.getJcbeizhu()!=null && !(dto.getJcbeizhu().equals(""))) {
				po.set("give_car_remarks", dto.getJcbeizhu());
			}

			if (dto.getLdhstar()!=null && !(dto.getLdhstar().equals(""))) {
				po.set("leave_shop_time", dto.getLdhstar());
			}
			if (dto.getLdbeizhu()!=null && !(dto.getLdbeizhu().equals(""))) {
				po.set("leave_shop_remarks", dto.getLdbeizhu());
		 }
		
		
		// The detail row gets the same state code as the header before the final save.
		po.set("state", 10011001);//nl明细状态
		po.saveIt();
		}
	
	
	/**
	 * 查询NL评价表列表
	 * 
	 * @param param
	 * @return
	 * @throws ParseException 
	 */
	@RequestMapping(value = "/seachNL1", method = RequestMethod.GET)
	@ResponseBody
	public PageInfoDto seachNL1(@RequestParam Map<String, String> param) throws ParseException {
		
		// Delegates to the service's result query with the raw parameters and returns its page
		// unchanged.
		PageInfoDto pageInfoDto = nlService.queryNlResult(param);
		
		List<Map> map = pageInfoDto.getRows();
		for(int i=0;i<map.size();i++){
		}
		
		return pageInfoDto;
	}
	
	/**
	 * 跳转修改NL
	 * 
	 * @param nlid
	 * @return
	 */
	@RequestMapping(value = "/editNl/{nlid}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> findNameId(@PathVariable("nlid") String nlid) {
		// The path variable must be a decimal long, otherwise Long.valueOf throws
		// NumberFormatException before the service is called.
		Map<String, Object> map = nlService.findEditNl(Long.valueOf(nlid));
		return map;

	}
	
	/**
	 * NL明细暂存数据保存
	 */
	@RequestMapping(value = "/NLMingXisaveZanCun", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	public void NLMingXisaveZanCun(@RequestBody NLDto dto) {
		// Saves draft edits to an existing detail row only; with no nlid nothing is written, yet
		// the response is still 201.
		NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		
		if(!(dto.getNlid()==null || dto.getNlid().equals(""))){

		po = NlAnalysisDetailedPO.findById(dto.getNlid());

		// Same copy rules as NLEtailLuRu: empty or null strings are skipped and only hour-level
		// times and remarks are written; no state is changed, so the row stays a draft.
		if (dto.getReception() != null && !(dto.getReception().equals(""))) {
			po.set("receptionist_name", dto.getReception());
		}
		if (dto.getMonth() != null && !(dto.getMonth().equals(""))) {
			po.set("entry_month", dto.getMonth());
		}
		if (dto.getDate() != null && !(dto.getDate().equals(""))) {
			po.set("entry_date", dto.getDate());
		}
		if (dto.getCarnum() != null && !(dto.getCarnum().equals(""))) {
			po.set("car_plate_number", dto.getCarnum());
		}
		if (dto.getWorknum() != null && !(dto.getWorknum().equals(""))) {
			po.set("job_number", dto.getWorknum());
		}
		if (dto.getKilometre() != null && !(dto.getKilometre().equals(""))) {
			po.set("regular_maintain", dto.getKilometre());
		}
		if (dto.getGoshophours() != null && !(dto.getGoshophours().equals(""))) {
			po.set("time_to_store", dto.getGoshophours());
		}
		if (dto.getDbeizhu() != null && !(dto.getDbeizhu().equals(""))) {
			po.set("time_to_store_remarks", dto.getDbeizhu());
		}
		if (dto.getJhstar() != null && !(dto.getJhstar().equals(""))) {
			po.set("reception_start", dto.getJhstar());
		}
		if (dto.getJhend() != null && !(dto.getJhend().equals(""))) {
			po.set("reception_end", dto.getJhend());
		}
		if (dto.getJbeizhu() != null && !(dto.getJbeizhu().equals(""))) {
			po.set("reception_remarks", dto.getJbeizhu());
		}
		if (dto.getXhstar() != null && !(dto.getXhstar().equals(""))) {
			po.set("repair_start", dto.getXhstar());
		}
		if (dto.getXhend() != null && !(dto.getXhend().equals(""))) {
			po.set("repair_end", dto.getXhend());
		}
		if (dto.getXbeizhu() != null && !(dto.getXbeizhu().equals(""))) {
			po.set("repair_remarks", dto.getXbeizhu());
		}
		if (dto.getWhstar() != null && !(dto.getWhstar().equals(""))) {
			po.set("finished_start", dto.getWhstar());
		}
		if (dto.getWhend() != null && !(dto.getWhend().equals(""))) {
			po.set("finished_end", dto.getWhend());
		}
		if (dto.getWbeizhu() != null && !(dto.getWbeizhu().equals(""))) {
			po.set("finished_remarks", dto.getWbeizhu());
		}

		if (dto.getXchstar() != null && !(dto.getXchstar().equals(""))) {
			po.set("car_wash_start", dto.getXchstar());
		}
		if (dto.getXchend() != null && !(dto.getXchend().equals(""))) {
			po.set("car_wash_end", dto.getXchend());
		}
		if (dto.getXcbeizhu() != null && !(dto.getXcbeizhu().equals(""))) {
			po.set("car_wash_remarks", dto.getXcbeizhu());
		}

		if (dto.getJshstar() != null && !(dto.getJshstar().equals(""))) {
			po.set("settlement_explain_start", dto.getJshstar());
		}
		if (dto.getJshend() != null && !(dto.getJshend().equals(""))) {
			po.set("settlement_explain_end", dto.getJshend());
		}
		if (dto.getJsbeizhu() != null && !(dto.getJsbeizhu().equals(""))) {
			po.set("settlement_explain_remarks", dto.getJsbeizhu());
		}

		if (dto.getJzhstar() != null && !(dto.getJzhstar().equals(""))) {
			po.set("check_out_start", dto.getJzhstar());
		}
		if (dto.getJzhend() != null && !(dto.getJzhend().equals(""))) {
			po.set("check_out_end", dto.getJzhend());
		}
		if (dto.getJzbeizhu() != null && !(dto.getJzbeizhu().equals(""))) {
			po.set("check_out_remarks", dto.getJzbeizhu());
		}

		if (dto.getJchstar() != null && !(dto.getJchstar().equals(""))) {
			po.set("give_car_start", dto.getJchstar());
		}
		if (dto.getJchend() != null && !(dto.getJchend().equals(""))) {
			po.set("give_car_end", dto.getJchend());
		}
		if (dto.getJcbeizhu() != null && !(dto.getJcbeizhu().equals(""))) {
			po.set("give_car_remarks", dto.getJcbeizhu());
		}

		if (dto.getLdhstar() != null && !(dto.getLdhstar().equals(""))) {
			po.set("leave_shop_time", dto.getLdhstar());
		}
		if (dto.getLdbeizhu() != null && !(dto.getLdbeizhu().equals(""))) {
			po.set("leave_shop_remarks", dto.getLdbeizhu());
		}
		// Only the detail row is saved; no header row or car count is touched.
		po.saveIt();
	}
	}
	
	/**
	 * NL明细暂存数据保存
	 */
	@RequestMapping(value = "/NLsaveZanCun", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	public Map<String, Object> NLsaveZanCun(@RequestBody NLDto dto) {
		
 		// id ends up as the detail row's key in string form; both branches assign it.
 		String id = "";
		// 修改NL评价单一个
		NlAnalysisDetailedPO po = new NlAnalysisDetailedPO();
		Map<String,Object> map = new HashMap<String,Object>();
		
		//生成工单NL评价表
		TmNlAnalysisEntryPO po3 = new TmNlAnalysisEntryPO();
		
		
		//通过 预约计划id查询经销商代码
		SupervisionAgendaPO po4 = SupervisionAgendaPO.findById(Long.valueOf(dto.getAgenda_id()));
		

		// The agenda is loaded from dto.getAgenda_id and the dealer code fetched before branching,
		// so both must succeed even when only an existing row is updated.
		Long dealerId = Long.valueOf(po4.get("DEALER_ID").toString()); 
		
		Map map1 = nlService.findDealerCode(dealerId); //获取经销商代码
		
		// 生成nl表提交时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式 
		String date = df.format(new Date());
		
		
		// A non-empty ids updates that detail row; otherwise a header and a linked detail row are
		// created.
		if((dto.getIds()!=null && !(dto.getIds().equals("")))){
			 po = NlAnalysisDetailedPO.findById(Long.valueOf(dto.getIds()));

				
				// Each non-empty DTO string overwrites its column, and empty ones keep the stored
				// value; the min_ time columns are not part of this DTO mapping.
				if (dto.getReception() != null && !(dto.getReception().equals(""))) {
					po.set("receptionist_name", dto.getReception());
				}
				if (dto.getMonth() != null && !(dto.getMonth().equals(""))) {
					po.set("entry_month", dto.getMonth());
				}
				if (dto.getDate() != null && !(dto.getDate().equals(""))) {
					po.set("entry_date", dto.getDate());
				}
				if (dto.getCarnum() != null && !(dto.getCarnum().equals(""))) {
					po.set("car_plate_number", dto.getCarnum());
				}
				if (dto.getWorknum() != null && !(dto.getWorknum().equals(""))) {
					po.set("job_number", dto.getWorknum());
				}
				if (dto.getKilometre() != null && !(dto.getKilometre().equals(""))) {
					po.set("regular_maintain", dto.getKilometre());
				}
				if (dto.getGoshophours() != null && !(dto.getGoshophours().equals(""))) {
					po.set("time_to_store", dto.getGoshophours());
				}
				if (dto.getDbeizhu() != null && !(dto.getDbeizhu().equals(""))) {
					po.set("time_to_store_remarks", dto.getDbeizhu());
				}
				if (dto.getJhstar() != null && !(dto.getJhstar().equals(""))) {
					po.set("reception_start", dto.getJhstar());
				}
				if (dto.getJhend() != null && !(dto.getJhend().equals(""))) {
					po.set("reception_end", dto.getJhend());
				}
				if (dto.getJbeizhu() != null && !(dto.getJbeizhu().equals(""))) {
					po.set("reception_remarks", dto.getJbeizhu());
				}
				if (dto.getXhstar() != null && !(dto.getXhstar().equals(""))) {
					po.set("repair_start", dto.getXhstar());
				}
				if (dto.getXhend() != null && !(dto.getXhend().equals(""))) {
					po.set("repair_end", dto.getXhend());
				}
				if (dto.getXbeizhu() != null && !(dto.getXbeizhu().equals(""))) {
					po.set("repair_remarks", dto.getXbeizhu());
				}
				if (dto.getWhstar() != null && !(dto.getWhstar().equals(""))) {
					po.set("finished_start", dto.getWhstar());
				}
				if (dto.getWhend() != null && !(dto.getWhend().equals(""))) {
					po.set("finished_end", dto.getWhend());
				}
				if (dto.getWbeizhu() != null && !(dto.getWbeizhu().equals(""))) {
					po.set("finished_remarks", dto.getWbeizhu());
				}

				if (dto.getXchstar() != null && !(dto.getXchstar().equals(""))) {
					po.set("car_wash_start", dto.getXchstar());
				}
				if (dto.getXchend() != null && !(dto.getXchend().equals(""))) {
					po.set("car_wash_end", dto.getXchend());
				}
				if (dto.getXcbeizhu() != null && !(dto.getXcbeizhu().equals(""))) {
					po.set("car_wash_remarks", dto.getXcbeizhu());
				}

				if (dto.getJshstar() != null && !(dto.getJshstar().equals(""))) {
					po.set("settlement_explain_start", dto.getJshstar());
				}
				if (dto.getJshend() != null && !(dto.getJshend().equals(""))) {
					po.set("settlement_explain_end", dto.getJshend());
				}
				if (dto.getJsbeizhu() != null && !(dto.getJsbeizhu().equals(""))) {
					po.set("settlement_explain_remarks", dto.getJsbeizhu());
				}

				if (dto.getJzhstar() != null && !(dto.getJzhstar().equals(""))) {
					po.set("check_out_start", dto.getJzhstar());
				}
				if (dto.getJzhend() != null && !(dto.getJzhend().equals(""))) {
					po.set("check_out_end", dto.getJzhend());
				}
				if (dto.getJzbeizhu() != null && !(dto.getJzbeizhu().equals(""))) {
					po.set("check_out_remarks", dto.getJzbeizhu());
				}

				if (dto.getJchstar() != null && !(dto.getJchstar().equals(""))) {
					po.set("give_car_start", dto.getJchstar());
				}
				if (dto.getJchend() != null && !(dto.getJchend().equals(""))) {
					po.set("give_car_end", dto.getJchend());
				}
				if (dto.getJcbeizhu() != null && !(dto.getJcbeizhu().equals(""))) {
					po.set("give_car_remarks", dto.getJcbeizhu());
				}

				if (dto.getLdhstar() != null && !(dto.getLdhstar().equals(""))) {
					po.set("leave_shop_time", dto.getLdhstar());
				}
				if (dto.getLdbeizhu() != null && !(dto.getLdbeizhu().equals(""))) {
					po.set("leave_shop_remarks", dto.getLdbeizhu());
				}
				
				po.saveIt();
				
				// The id is sent back as a string, unlike the per-field endpoints, which return a
				// Long.
				id = po.getLongId().toString();
			}else{
				//生成nl评价表
				po3.set("dealer_name", po4.get("DEALER_SHORTNAME").toString());
				// The header gets the same fields as in saveNL, with agenda_id copied straight
				// from the DTO.
				po3.set("dealer_code", map1.get("dealer_code"));
				po3.set("NL_surface_name", "NL评价表");
				po3.set("NL_newadd_date", date);
				po3.set("state", 10011001);
				po3.set("agenda_id", dto.getAgenda_id());
				//保存nl评价表
				po3.saveIt();// 调用save方法
			
				//新增nl表的id给明细
				po.set("NL_id", po3.getLongId());
				
				// The fields are copied onto the new detail row after NL_id is set, so the single
				// save below stores both the header link and the data.
				if (dto.getReception() != null && !(dto.getReception().equals(""))) {
					po.set("receptionist_name", dto.getReception());
				}
				if (dto.getMonth() != null && !(dto.getMonth().equals(""))) {
					po.set("entry_month", dto.getMonth());
				}
				if (dto.getDate() != null && !(dto.getDate().equals(""))) {
					po.set("entry_date", dto.getDate());
				}
				if (dto.getCarnum() != null && !(dto.getCarnum().equals(""))) {
					po.set("car_plate_number", dto.getCarnum());
				}
				if (dto.getWorknum() != null && !(dto.getWorknum().equals(""))) {
					po.set("job_number", dto.getWorknum());
				}
				if (dto.getKilometre() != null && !(dto.getKilometre().equals(""))) {
					po.set("regular_maintain", dto.getKilometre());
				}
				if (dto.getGoshophours() != null && !(dto.getGoshophours().equals(""))) {
					po.set("time_to_store", dto.getGoshophours());
				}
				if (dto.getDbeizhu() != null && !(dto.getDbeizhu().equals(""))) {
					po.set("time_to_store_remarks", dto.getDbeizhu());
				}
				if (dto.getJhstar() != null && !(dto.getJhstar().equals(""))) {
					po.set("reception_start", dto.getJhstar());
				}
				if (dto.getJhend() != null && !(dto.getJhend().equals(""))) {
					po.set("reception_end", dto.getJhend());
				}
				if (dto.getJbeizhu() != null && !(dto.getJbeizhu().equals(""))) {
					po.set("reception_remarks", dto.getJbeizhu());
				}
				if (dto.getXhstar() != null && !(dto.getXhstar().equals(""))) {
					po.set("repair_start", dto.getXhstar());
				}
				if (dto.getXhend() != null && !(dto.getXhend().equals(""))) {
					po.set("repair_end", dto.getXhend());
				}
				if (dto.getXbeizhu() != null && !(dto.getXbeizhu().equals(""))) {
					po.set("repair_remarks", dto.getXbeizhu());
				}
				if (dto.getWhstar() != null && !(dto.getWhstar().equals(""))) {
					po.set("finished_start", dto.getWhstar());
				}
				if (dto.getWhend() != null && !(dto.getWhend().equals(""))) {
					po.set("finished_end", dto.getWhend());
				}
				if (dto.getWbeizhu() != null && !(dto.getWbeizhu().equals(""))) {
					po.set("finished_remarks", dto.getWbeizhu());
				}

				if (dto.getXchstar() != null && !(dto.getXchstar().equals(""))) {
					po.set("car_wash_start", dto.getXchstar());
				}
				if (dto.getXchend() != null && !(dto.getXchend().equals(""))) {
					po.set("car_wash_end", dto.getXchend());
				}
				if (dto.getXcbeizhu() != null && !(dto.getXcbeizhu().equals(""))) {
					po.set("car_wash_remarks", dto.getXcbeizhu());
				}

				if (dto.getJshstar() != null && !(dto.getJshstar().equals(""))) {
					po.set("settlement_explain_start", dto.getJshstar());
				}
				if (dto.getJshend() != null && !(dto.getJshend().equals(""))) {
					po.set("settlement_explain_end", dto.getJshend());
				}
				if (dto.getJsbeizhu() != null && !(dto.getJsbeizhu().equals(""))) {
					po.set("settlement_explain_remarks", dto.getJsbeizhu());
				}

				if (dto.getJzhstar() != null && !(dto.getJzhstar().equals(""))) {
					po.set("check_out_start", dto.getJzhstar());
				}
				if (dto.getJzhend() != null && !(dto.getJzhend().equals(""))) {
					po.set("check_out_end", dto.getJzhend());
				}
				if (dto.getJzbeizhu() != null && !(dto.getJzbeizhu().equals(""))) {
					po.set("check_out_remarks", dto.getJzbeizhu());
				}

				if (dto.getJchstar() != null && !(dto.getJchstar().equals(""))) {
					po.set("give_car_start", dto.getJchstar());
				}
				if (dto.getJchend() != null && !(dto.getJchend().equals(""))) {
					po.set("give_car_end", dto.getJchend());
				}
				if (dto.getJcbeizhu() != null && !(dto.getJcbeizhu().equals(""))) {
					po.set("give_car_remarks", dto.getJcbeizhu());
				}

				if (dto.getLdhstar() != null && !(dto.getLdhstar().equals(""))) {
					po.set("leave_shop_time", dto.getLdhstar());
				}
				if (dto.getLdbeizhu() != null && !(dto.getLdbeizhu().equals(""))) {
					po.set("leave_shop_remarks", dto.getLdbeizhu());
				}
				
				
				//保存nl明细
				po.saveIt();
				
				// getLongId is read after saveIt, so it holds the generated key of the inserted
				// row.
				id = po.getLongId().toString();
			}
		
		
		
		// The client keeps this id and sends it back as ids, so later drafts update this row
		// instead of creating another header.
		map.put("id", id);
		return map;
	}
	
	

}
