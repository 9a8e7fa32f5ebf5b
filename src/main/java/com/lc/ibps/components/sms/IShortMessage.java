package com.lc.ibps.components.sms;

import java.util.List;
import java.util.Map;

/**
 * Both implementations here return false for empty recipients and for provider errors instead of
 * throwing; params carries provider settings plus template variables.
 */
public interface IShortMessage{
	/**
	 * 发送短信
	 * @param mobiles
	 * @param message
	 * @return
	 */
	boolean sendSms(List<String> mobiles,String message);

	/**
	 * 发送短信
	 * @param mobiles 手机号码,多个以逗号隔开 
	 * @param message 短信消息
	 * @return
	 */
	boolean sendSms(String mobiles,String message);
	
	/**
	 * 发送短信
	 * @param mobiles
	 * @param message
	 * @param params 包含实现类的属性值。
	 * @return
	 */
	boolean sendSms(List<String> mobiles,String message,Map<String,String> params);
	
	/**
	 * 发送短信
	 * @param mobiles 手机号码,多个以逗号隔开 
	 * @param message 短信消息
	 * @param params 包含实现类的属性值。
	 * @return
	 */
	boolean sendSms(String mobiles,String message,Map<String,String> params);
}
