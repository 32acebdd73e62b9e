/*
 * Starts the Spring application with no web server, binds ActiveJDBC to the application's
 * DataSource, and then inserts CalendarPO rows: two rows for each string that
 * AccountDate.getEveryday returns for the given bounds. The two rows differ only in DATE_NOON.
 * Base.open must run before any saveIt call, and the connection is closed before the context that
 * owns the DataSource.
 */
package com.galnovex.dms.manage.controller.supervision;

import com.galnovex.dms.manage.ManageApplication;
import com.galnovex.dms.manage.domains.PO.basedata.supervision.CalendarPO;

import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.javalite.activejdbc.Base;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

public class TestCalendar {

    public static void main(String[] args) {
    	ConfigurableApplicationContext context = SpringApplication.run(ManageApplication.class, "--spring.main.web-application-type=none");
    	// Attaches an ActiveJDBC connection to the current thread; every saveIt call in the loop
    	// uses it.
    	Base.open(context.getBean(DataSource.class));
    	 List<String> list = AccountDate.getEveryday("2020-01-01", "2021-12-31");
    	 for(String result : list) {
    		 CalendarPO calendarPO = new CalendarPO();
    		 calendarPO.set("DATE_NOON", 20071001);
    		 calendarPO.set("CREATED_BY", 1);
			 calendarPO.set("CREATED_DATE", new Date());
			 calendarPO.set("DATE_TIME", result);

			 calendarPO.saveIt();
			 
			 CalendarPO calendarPO2 = new CalendarPO();
    		 calendarPO2.set("DATE_NOON", 20071002);
    		 calendarPO2.set("CREATED_BY", 1);
			 calendarPO2.set("CREATED_DATE", new Date());
			 calendarPO2.set("DATE_TIME", result);

			 calendarPO2.saveIt();
    	 }
    	 Base.close();
    	 context.close();
	        

    }
}
