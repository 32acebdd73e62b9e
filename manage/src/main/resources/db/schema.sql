-- 经销商管理后台 schema (MariaDB, lower_case_table_names=1); applied at every start, so each statement is repeatable

-- ---------------------------------------------------------------- platform: codes, files, dealers
CREATE TABLE IF NOT EXISTS tc_code (
	CODE_ID INT NOT NULL PRIMARY KEY,
	CODE_CN_DESC VARCHAR(100),
	TYPE_NAME VARCHAR(100)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tc_file_upload_info (
	FILE_UPLOAD_INFO_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	BILL_ID BIGINT,
	BILL_TYPE INT,
	FILE_ID VARCHAR(64),
	FILE_NAME VARCHAR(255),
	FILE_SIZE BIGINT,
	IS_VALID INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_dealer (
	DEALER_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- shared: employees, dealer roles, agendas, templates, scene evaluations
CREATE TABLE IF NOT EXISTS tm_employee (
	EMPLOYEE_ID BIGINT NOT NULL PRIMARY KEY,
	EMPLOYEE_NO VARCHAR(30),
	EMPLOYEE_NAME VARCHAR(50)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_employee_post (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	employee_id BIGINT,
	post_code BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_dealer_role (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DEALER_ID BIGINT,
	SUPERVISION_ID BIGINT,
	SUPERVISION VARCHAR(50),
	SERIES_ORDER_ID BIGINT,
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_supervision_agenda (
	AGENDA_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	USER_ID BIGINT,
	DEALER_ID BIGINT,
	DEALER_SHORTNAME VARCHAR(100),
	CONTENT VARCHAR(1000),
	START_DATE DATETIME,
	END_DATE DATETIME,
	START_DATE_NOON INT,
	END_DATE_NOON INT,
	STATE INT,
	REMARK VARCHAR(500),
	CONFIRM_DATE DATETIME,
	SUBMISSION_DATE DATETIME,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME,
	UPDATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_evaluate (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluate_name VARCHAR(200),
	property_id INT,
	start_effective DATE,
	end_effective DATE,
	state INT DEFAULT 10011001,
	created_at DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_scene_evaluate (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	dealer_id BIGINT,
	ttevaluate_id BIGINT,
	agenda_id BIGINT,
	evaluate_date DATE,
	evaluate_by VARCHAR(30),
	evaluate_flag INT DEFAULT 92011001,
	actualevaluate_date DATETIME,
	is_correct INT DEFAULT 10041002,
	state INT DEFAULT 10011001,
	created_at DATETIME,
	updated_at DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_scene_evaluate_other (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	dealer_id BIGINT,
	agenda_id BIGINT,
	evaluate_date DATE,
	evaluate_by VARCHAR(30),
	evaluate_flag INT DEFAULT 92011001,
	state INT DEFAULT 10011001,
	actualevaluate_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_sceneevaluate_project (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	sceneevaluate_id BIGINT,
	evaluateitem_id BIGINT,
	scorerule_id BIGINT,
	weight_ratio FLOAT,
	score FLOAT,
	state INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_sceneevaluate_benchamarks (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluate_projectid BIGINT,
	evaluateitem_benchmarks_id BIGINT,
	evaluate_status INT,
	remark VARCHAR(500),
	url BIGINT
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- parts classification (/indicator)
CREATE TABLE IF NOT EXISTS tt_assortment_parts (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ONE_ID BIGINT,
	ASSORTMENT_ONE VARCHAR(100),
	TWO_ID BIGINT,
	ASSORTMENT_TWO VARCHAR(100),
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_spare_parts (
	PARTS_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	PARTS_CODE VARCHAR(50),
	PARTS_NAME VARCHAR(200),
	BRANCH_ONE VARCHAR(100),
	BRANCH_TWO VARCHAR(100),
	STATUS INT,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- key indicator display data (KeyIndicatorDisplayLService)
CREATE TABLE IF NOT EXISTS tmp_index_comprehensive_score (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	BRANCH_ONE VARCHAR(100),
	BRANCH_TWO VARCHAR(100),
	BRANCH_NUM DECIMAL(14,2),
	CREATED_BY VARCHAR(30)
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- evaluation items and templates
-- items: level 1 大类, 2 领域, 3 分类, 4 项目 (pid = parent id); state defaults to valid, as no template writer sets it
CREATE TABLE IF NOT EXISTS tm_evaluationitem (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluationitem_name VARCHAR(200),
	level INT,
	pid BIGINT,
	property_id INT,
	rule_id BIGINT,
	state INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_evaluationitem_benchmarks (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluation_id BIGINT,
	evaluationitem_benchmarks VARCHAR(500),
	is_veto INT,
	is_relation INT,
	IsEnclosure INT,
	IsEnclosure_photo INT,
	url BIGINT,
	state INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_evaluationitem_benchmarks_target (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluationitem_id BIGINT,
	target_id BIGINT,
	target_name VARCHAR(200),
	target_year INT,
	STATE INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_scorerule (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	scorerule_name VARCHAR(100),
	classid INT,
	score1 FLOAT,
	score2 FLOAT,
	score3 FLOAT,
	score4 FLOAT,
	score5 FLOAT,
	score6 FLOAT,
	score7 FLOAT,
	score8 FLOAT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_evaluate_project (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluate_id BIGINT,
	evaluateitem_id BIGINT,
	weight_ratio FLOAT,
	state INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_evaluate_benchmarks (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	evaluate_projectid BIGINT,
	evaluateitem_benchmarks_id BIGINT,
	state INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

-- every benchmark with its item chain, whatever the state (templates of the past still resolve)
CREATE OR REPLACE VIEW vm_evaluation_benchmarks_all AS
SELECT b1.id AS bigitemid, b1.evaluationitem_name AS bigitemname, b2.id AS fieldid, b2.evaluationitem_name AS fieldname,
	b3.id AS classificationid, b3.evaluationitem_name AS classificationname, b4.id AS projectid, b4.evaluationitem_name AS projectname,
	b4.rule_id AS ruleid, bm.id AS benchmarksid, bm.evaluationitem_benchmarks, bm.is_veto AS isveto, bm.is_relation AS isrelation,
	bm.url, bm.IsEnclosure, bm.IsEnclosure_photo
FROM tm_evaluationitem b1
	JOIN tm_evaluationitem b2 ON b2.pid = b1.id
	JOIN tm_evaluationitem b3 ON b3.pid = b2.id
	JOIN tm_evaluationitem b4 ON b4.pid = b3.id
	JOIN tm_evaluationitem_benchmarks bm ON bm.evaluation_id = b4.id
WHERE b1.level = 1;

-- the valid benchmarks that new templates are built from (no weight_ratio: the template queries add their own)
CREATE OR REPLACE VIEW vm_evaluation_benchmarks AS
SELECT b1.property_id AS propertyid, b1.id AS bigitemid, b1.evaluationitem_name AS bigitemname, b2.id AS fieldid,
	b2.evaluationitem_name AS fieldname, b3.id AS classificationid, b3.evaluationitem_name AS classificationname, b4.id AS projectid,
	b4.evaluationitem_name AS projectname, bm.id AS benchmarksid, bm.evaluationitem_benchmarks
FROM tm_evaluationitem b1
	JOIN tm_evaluationitem b2 ON b2.pid = b1.id AND b2.state = 10011001
	JOIN tm_evaluationitem b3 ON b3.pid = b2.id AND b3.state = 10011001
	JOIN tm_evaluationitem b4 ON b4.pid = b3.id AND b4.state = 10011001
	JOIN tm_evaluationitem_benchmarks bm ON bm.evaluation_id = b4.id AND bm.state = 10011001
WHERE b1.level = 1 AND b1.state = 10011001;

CREATE OR REPLACE VIEW vm_evaluation_project_all AS
SELECT b4.id AS projectid, b1.id AS bigitemid, b1.evaluationitem_name AS bigitemname
FROM tm_evaluationitem b1
	JOIN tm_evaluationitem b2 ON b2.pid = b1.id
	JOIN tm_evaluationitem b3 ON b3.pid = b2.id
	JOIN tm_evaluationitem b4 ON b4.pid = b3.id
WHERE b1.level = 1;

INSERT IGNORE INTO tc_code (CODE_ID, CODE_CN_DESC, TYPE_NAME) VALUES
	(10371001, '巡店评价', '评价属性'), (10371002, '其他评价', '评价属性'),
	(10041001, '是', '是否'), (10041002, '否', '是否');

CREATE TABLE IF NOT EXISTS tt_data_display_table_head (
	ID BIGINT NOT NULL PRIMARY KEY,
	FIRST_HEAD VARCHAR(100),
	SECOND_HEAD VARCHAR(100),
	YEAR INT,
	IS_HREF CHAR(1),
	-- number format of an indicator in the key-indicator export: 0 #,##0, 1 #,##0.00, 2 0.00%
	SHOW_FORMAT CHAR(1)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_index_score (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	BRANCH_ONE VARCHAR(100),
	BRANCH_TWO VARCHAR(100),
	STATUS INT
) DEFAULT CHARSET=utf8mb4;


-- ---------------------------------------------------------------- supervision agendas, calendar, employees and orgs
CREATE TABLE IF NOT EXISTS tt_supervision_agenda_change (
	AGENDA_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	REAL_AGENDA_ID BIGINT,
	USER_ID BIGINT,
	DEALER_ID BIGINT,
	DEALER_SHORTNAME VARCHAR(100),
	CONTENT VARCHAR(1000),
	START_DATE DATETIME,
	END_DATE DATETIME,
	START_DATE_NOON INT,
	END_DATE_NOON INT,
	STATE INT,
	REMARK VARCHAR(500),
	CREATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_supervision_agenda_history (
	AGENDA_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	APPROVAL_ID BIGINT,
	USER_ID BIGINT,
	DEALER_ID BIGINT,
	DEALER_SHORTNAME VARCHAR(100),
	CONTENT VARCHAR(1000),
	START_DATE DATETIME,
	END_DATE DATETIME,
	START_DATE_NOON INT,
	END_DATE_NOON INT,
	STATE INT,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME,
	UPDATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_supervision_agenda_detail (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	AGENDA_ID BIGINT,
	EVENT_TYPE INT,
	CHANGE_STATE INT,
	HISTORY_STATE INT,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME,
	UPDATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_agenda_calendar_relation (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	AGENDA_ID BIGINT,
	CALENDAR_ID BIGINT,
	CHANGE_STATE INT,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME,
	UPDATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tc_calendar (
	CALENDAR_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DATE_TIME DATE,
	DATE_NOON INT,
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_day (
	EVENT_DATE CHAR(2) NOT NULL,
	EVENT_NOON INT NOT NULL,
	PRIMARY KEY (EVENT_DATE, EVENT_NOON)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO tt_day (EVENT_DATE, EVENT_NOON) VALUES ('01',20071001),('01',20071002),('02',20071001),('02',20071002),('03',20071001),('03',20071002),('04',20071001),('04',20071002),('05',20071001),('05',20071002),('06',20071001),('06',20071002),('07',20071001),('07',20071002),('08',20071001),('08',20071002),('09',20071001),('09',20071002),('10',20071001),('10',20071002),('11',20071001),('11',20071002),('12',20071001),('12',20071002),('13',20071001),('13',20071002),('14',20071001),('14',20071002),('15',20071001),('15',20071002),('16',20071001),('16',20071002),('17',20071001),('17',20071002),('18',20071001),('18',20071002),('19',20071001),('19',20071002),('20',20071001),('20',20071002),('21',20071001),('21',20071002),('22',20071001),('22',20071002),('23',20071001),('23',20071002),('24',20071001),('24',20071002),('25',20071001),('25',20071002),('26',20071001),('26',20071002),('27',20071001),('27',20071002),('28',20071001),('28',20071002),('29',20071001),('29',20071002),('30',20071001),('30',20071002),('31',20071001),('31',20071002);

CREATE TABLE IF NOT EXISTS tt_record_approval (
	APPROVAL_ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	AGENDA_ID BIGINT,
	CHANGE_STATE INT,
	AUDITOR BIGINT,
	AUDITED BIGINT,
	APPROVAL_TYPE INT,
	REMAKE VARCHAR(500),
	CREATED_BY VARCHAR(30),
	CREATED_DATE DATETIME,
	UPDATED_BY VARCHAR(30),
	UPDATED_DATE DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_employee_enabled (
	employee_id BIGINT NOT NULL PRIMARY KEY,
	status INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_org (
	ORG_ID BIGINT NOT NULL PRIMARY KEY,
	ORG_TYPE INT,
	PARENT_ORG_ID BIGINT,
	ORG_NAME VARCHAR(100)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_dealer_org_relation (
	DEALER_ID BIGINT NOT NULL,
	ORG_ID BIGINT NOT NULL,
	PRIMARY KEY (DEALER_ID, ORG_ID)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_user (
	USER_ID BIGINT NOT NULL PRIMARY KEY,
	DEALER_CODE VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

-- the supervisor (督导) of each dealer and the region (大区) above its sub-region
CREATE OR REPLACE VIEW vm_dealer_org_dudao_province AS
SELECT r.DEALER_ID, r.SUPERVISION_ID AS EMPLOYEE_ID, e.EMPLOYEE_NAME, p.ORG_ID, p.ORG_NAME
FROM tt_dealer_role r
INNER JOIN tm_employee e ON e.EMPLOYEE_ID = r.SUPERVISION_ID
INNER JOIN tm_dealer_org_relation o ON o.DEALER_ID = r.DEALER_ID
INNER JOIN tm_org c ON c.ORG_ID = o.ORG_ID AND c.ORG_TYPE = 10191003
INNER JOIN tm_org p ON p.ORG_ID = c.PARENT_ORG_ID AND p.ORG_TYPE = 10191002
WHERE r.STATUS = 10011001;

-- the allowed day gap between an open store-patrol evaluation and a new patrol of the same dealer
INSERT IGNORE INTO tc_code (CODE_ID, CODE_CN_DESC, TYPE_NAME) VALUES (96101001, '现场评价间隔天数', '30');


-- ---------------------------------------------------------------- scene evaluations and business analysis
-- business analysis: KPI values per dealer and date, joined to tt_data_display_table_head by DATA_TYPE = FIRST_HEAD + SECOND_HEAD
CREATE TABLE IF NOT EXISTS tt_data_display_count (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DATA_TYPE VARCHAR(200),
	DATA_NUM DECIMAL(18,2),
	DATA_TIME DATE,
	year INT,
	region_type INT,
	dealer_code VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;

-- key indicators per dealer and month, and their per-user import copies
CREATE TABLE IF NOT EXISTS tt_index_comprehensive_score (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	BRANCH_ONE VARCHAR(100),
	BRANCH_TWO VARCHAR(100),
	BRANCH_NUM DECIMAL(14,2)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tmp_index_score (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	BRANCH_ONE VARCHAR(100),
	BRANCH_TWO VARCHAR(100),
	CREATED_BY VARCHAR(30)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_target_order (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	TARGET_NUM INT,
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tmp_target_order (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	TARGET_NUM INT,
	CREATED_BY VARCHAR(30)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_insurance_index (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	PROTECT_NUM INT,
	PROTECT_MONEY DECIMAL(14,2),
	RENEW_TARGET DECIMAL(14,2),
	RENEW_NUM INT,
	RENEW_MONEY DECIMAL(14,2),
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tmp_insurance_index (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	YEAR INT,
	MONTH INT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	PROTECT_NUM INT,
	PROTECT_MONEY DECIMAL(14,2),
	RENEW_TARGET DECIMAL(14,2),
	RENEW_NUM INT,
	RENEW_MONEY DECIMAL(14,2),
	CREATED_BY VARCHAR(30)
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO tc_code (CODE_ID, CODE_CN_DESC, TYPE_NAME) VALUES
	(92011001, '未评价', '评价状态'), (92011002, '已评价', '评价状态'), (92011003, '已发布整改计划', '评价状态');

-- ---------------------------------------------------------------- N&L analysis
CREATE TABLE IF NOT EXISTS tm_nl_analysis_entry (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	dealer_name VARCHAR(100),
	dealer_code VARCHAR(20),
	NL_surface_name VARCHAR(100),
	NL_newadd_date DATETIME,
	state INT,
	agenda_id BIGINT,
	isfinish CHAR(1),
	created_by VARCHAR(30)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_nl_analysis_detailed (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	NL_id BIGINT,
	state INT,
	rest_mode INT,
	make_an_appointment INT,
	car_wash INT,
	maintenance_type INT,
	regular_maintain VARCHAR(20),
	receptionist_name VARCHAR(50),
	entry_month VARCHAR(10),
	entry_date VARCHAR(20),
	car_plate_number VARCHAR(20),
	job_number VARCHAR(50),
	time_to_store VARCHAR(5),
	min_to_store VARCHAR(2),
	time_to_store_remarks VARCHAR(500),
	reception_start VARCHAR(5),
	min_reception_start VARCHAR(2),
	reception_end VARCHAR(5),
	min_reception_end VARCHAR(2),
	reception_remarks VARCHAR(500),
	repair_start VARCHAR(5),
	min_repair_start VARCHAR(2),
	repair_end VARCHAR(5),
	min_repair_end VARCHAR(2),
	repair_remarks VARCHAR(500),
	finished_start VARCHAR(5),
	min_finished_start VARCHAR(2),
	finished_end VARCHAR(5),
	min_finished_end VARCHAR(2),
	finished_remarks VARCHAR(500),
	car_wash_start VARCHAR(5),
	min_car_wash_start VARCHAR(2),
	car_wash_end VARCHAR(5),
	min_car_wash_end VARCHAR(2),
	car_wash_remarks VARCHAR(500),
	settlement_explain_start VARCHAR(5),
	min_settlement_explain_start VARCHAR(2),
	settlement_explain_end VARCHAR(5),
	min_settlement_explain_end VARCHAR(2),
	settlement_explain_remarks VARCHAR(500),
	check_out_start VARCHAR(5),
	min_check_out_start VARCHAR(2),
	check_out_end VARCHAR(5),
	min_check_out_end VARCHAR(2),
	check_out_remarks VARCHAR(500),
	give_car_start VARCHAR(5),
	min_give_car_start VARCHAR(2),
	give_car_end VARCHAR(5),
	min_give_car_end VARCHAR(2),
	give_car_remarks VARCHAR(500),
	leave_shop_time VARCHAR(5),
	min_leave_shop_time VARCHAR(2),
	leave_shop_remarks VARCHAR(500)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_nl_base (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	agenda_id BIGINT,
	car_num INT,
	state INT
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------- patrol reports and correction plans
-- STATUS defaults to valid and a later message is not the first: no writer sets them, and the readers filter on them
CREATE TABLE IF NOT EXISTS tt_patrol_report (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	AGENDA_ID BIGINT,
	DEALER_ID BIGINT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	EVALUATE_ID BIGINT,
	EVALUATE_NAME VARCHAR(200),
	EVALUATE_DATE DATE,
	EVALUATE_BY VARCHAR(30),
	SUBMIT_DATE DATETIME,
	SUBMIT_BY VARCHAR(30),
	NL_ANALYSIS_ID BIGINT,
	OTHER_EVALUATE_ID BIGINT,
	REPORT_STATUS INT,
	STATUS INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_patrol_report_message (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	REPORT_ID BIGINT,
	REPORT_MESSAGE VARCHAR(2000),
	SEND_BY BIGINT,
	SEND_BY_NAME VARCHAR(50),
	SEND_TO BIGINT,
	SEND_TO_NAME VARCHAR(50),
	SEND_TIME DATETIME,
	IS_FIRST INT DEFAULT 10041002,
	STATUS INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_patrol_report_readinfo (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	REPORT_ID BIGINT,
	READ_BY BIGINT,
	READ_BY_NO VARCHAR(30),
	READ_BY_NAME VARCHAR(50),
	POSITION_CODE BIGINT,
	READ_TIME DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_patrol_report_share (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	REPORT_ID BIGINT,
	SHARE_TO BIGINT,
	SHARE_TO_NO VARCHAR(30),
	SHARE_TO_NAME VARCHAR(50),
	SHARE_DATE DATETIME,
	SHARE_BY BIGINT,
	STATUS INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

-- CREATED_AT is the publish date; no writer sets it
CREATE TABLE IF NOT EXISTS tt_correct_plan_base (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DEALER_ID BIGINT,
	DEALER_CODE VARCHAR(20),
	DEALER_SHORTNAME VARCHAR(100),
	EVALUATE_ID BIGINT,
	EVALUATE_NAME VARCHAR(200),
	EVALUATE_DATE DATE,
	EVALUATE_BY VARCHAR(30),
	PLAN_STATUS INT,
	PLAN_CLOSE_DATE DATETIME,
	STATUS INT DEFAULT 10011001,
	CREATED_AT DATETIME DEFAULT CURRENT_TIMESTAMP
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tt_correct_plan (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	PLAN_BASE_ID BIGINT,
	SCENE_EVALUATE_ID BIGINT,
	SCENE_EVALUATE_BENCHMARKS_ID BIGINT,
	EVALUATE_ITEM_ID BIGINT,
	EVALUATE_PROJECT_ID BIGINT,
	EVALUATE_BENCHMARKS_ID BIGINT,
	EVALUATE_FROM INT,
	IS_WEAK_PROJECT INT,
	IMPLEMENT_MEASURE VARCHAR(1000),
	REAL_MEASURE VARCHAR(1000),
	RESPONSIBLE_BY VARCHAR(50),
	PLAN_FINISH_DATE DATE,
	REAL_FINISH_DATE DATE,
	FILE_ID VARCHAR(64),
	AUDIT_DATE DATETIME,
	CLOSE_DATE DATETIME,
	CORRECT_STATUS INT,
	STATUS INT DEFAULT 10011001
) DEFAULT CHARSET=utf8mb4;

-- item names typed into a correction plan: ITEM_LEVEL 1 大类, 2 项目, 3 基准
CREATE TABLE IF NOT EXISTS tt_correct_manual_item (
	ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	EVALUATE_ID BIGINT,
	EVALUATE_ITEM_NAME VARCHAR(500),
	ITEM_LEVEL INT,
	STATUS INT
) DEFAULT CHARSET=utf8mb4;

-- the benchmark results, shown by name in the patrol report export
INSERT IGNORE INTO tc_code (CODE_ID, CODE_CN_DESC, TYPE_NAME) VALUES
	(92031001, '符合', '评价结果'), (92031002, '不符合', '评价结果');
