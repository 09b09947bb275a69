/*
 * Lets a screen supply an ApplicationHelper; each activity here returns
 * ApplicationHelper.getInstance().
 */
package com.pridarix.common.helper;

public interface HelperInterface {
	ApplicationHelper getHelper();
}
