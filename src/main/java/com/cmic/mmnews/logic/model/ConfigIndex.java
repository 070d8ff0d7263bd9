/*
 * Gson-mapped holder for one config value, kept as a string and not parsed here.
 */
package com.cmic.mmnews.logic.model;

import com.google.gson.annotations.SerializedName;

public class ConfigIndex {

	@SerializedName(value = "INDEX_BETWEEN_DAYS_SHOW_POPUP_AD")
	public String mHomeAdvertInterval; //首页弹窗广告显示的间隔天数
}
