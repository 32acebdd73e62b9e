/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.sales;

public class InputSalesDto {

}
