/*
 * Empty service contract that declares no operations, so implementers provide nothing.
 */
package com.galnovex.dms.manage.service.stockManagement;

public interface stockManagementService {








}
