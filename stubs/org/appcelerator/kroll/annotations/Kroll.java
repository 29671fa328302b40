// Stand-in for Titanium's Kroll annotations, which its build reads to bind native code to scripts.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	/**
	 * Titanium's module annotation also takes parentModule, which this stub does not declare.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@interface module
	{
		String name() default "";
		String id() default "";
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface proxy
	{
		Class<?> creatableInModule() default Object.class;
		String[] propertyAccessors() default {};
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method
	{
		boolean retval() default false;
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface getProperty
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface setProperty
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface onAppCreate
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface argument
	{
		boolean optional() default false;
	}
}
