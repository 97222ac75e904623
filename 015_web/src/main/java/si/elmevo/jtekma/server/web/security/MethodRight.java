/*
 * Runtime annotation for methods, listing the rights of which RequestRightChecker requires at
 * least one.
 */
package si.elmevo.jtekma.server.web.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import si.elmevo.jtekma.common.system.Right;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodRight {
	
	/**
	 * The empty default denies everyone except super-admins.
	 */
	Right[] value() default {};

}
