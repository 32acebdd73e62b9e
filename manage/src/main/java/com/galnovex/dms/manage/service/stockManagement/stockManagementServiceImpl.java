/*
 * Spring @Service bean for the empty stock interface; it adds no behaviour.
 */
package com.galnovex.dms.manage.service.stockManagement;

import org.springframework.stereotype.Service;

@Service
public class stockManagementServiceImpl implements stockManagementService {
}
