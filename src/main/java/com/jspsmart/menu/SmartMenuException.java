/*
 * Checked exception raised for menu source, path, tag and parser failures.
 */
package com.jspsmart.menu;

public class SmartMenuException extends Exception
	{
		public SmartMenuException()
		{
			super();
		}

		public SmartMenuException(String errorMessage)
		{
			super(errorMessage);
		}
}
