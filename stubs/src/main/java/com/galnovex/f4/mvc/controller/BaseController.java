// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.mvc.controller;

/**
 * Base class of the controllers; errors they throw are turned into responses by {@link BizExceptionHandler}.
 */
public class BaseController {
}
