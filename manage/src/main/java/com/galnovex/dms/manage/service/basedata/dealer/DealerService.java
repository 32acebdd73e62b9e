package com.galnovex.dms.manage.service.basedata.dealer;

/**
 * 经销商业务接口类
 */
public interface DealerService {

}
