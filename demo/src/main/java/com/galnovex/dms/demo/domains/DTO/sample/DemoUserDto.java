package com.galnovex.dms.demo.domains.DTO.sample;

/**
 * Demo用户Dto
 */

public class DemoUserDto {

}
