/*
 * Public-field holder for a user profile. Every field starts non-null: empty strings, except sex,
 * which starts as "0".
 */
package com.renmevo.yyhl.model;

public class QQUserInfo {

	public String openId = "";

	public String sex = "0";

	public String birth_year = "";
	public String birth_month = "";
	public String birth_day = "";

	public String nickname = "";

	public String country_code = "";// 国家
	public String province_code = "";// 地区 省市码
	public String city_code = "";// 地区 市码
}
