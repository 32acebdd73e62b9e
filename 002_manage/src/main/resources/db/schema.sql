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

-- ---------------------------------------------------------------- evaluation items and templates (issue 3)

-- ---------------------------------------------------------------- supervision agendas, calendar, employees and orgs (issue 4)

-- ---------------------------------------------------------------- scene evaluations and business analysis (issue 5)

-- ---------------------------------------------------------------- N&L analysis (issue 6)

-- ---------------------------------------------------------------- patrol reports and correction plans (issue 7)

-- ---------------------------------------------------------------- key-indicator display and itinerant effect analysis (issue 8)

-- ---------------------------------------------------------------- statistics reports (issue 9)
