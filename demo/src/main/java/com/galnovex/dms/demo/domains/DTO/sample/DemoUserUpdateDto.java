package com.galnovex.dms.demo.domains.DTO.sample;

/**
 * Demo用户修改Dto
 */

public class DemoUserUpdateDto {

}
