/*
 * Spring service bean for DealerService; it adds no methods of its own.
 */
package com.galnovex.dms.manage.service.basedata.dealer;

import org.springframework.stereotype.Service;

@Service
public class DealerServiceImpl implements DealerService {

}
