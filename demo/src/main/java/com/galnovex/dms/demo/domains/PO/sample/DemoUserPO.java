package com.galnovex.dms.demo.domains.PO.sample;

import org.javalite.activejdbc.Model;

/**
 * Demo用户PO
 */

public class DemoUserPO extends Model {

}
