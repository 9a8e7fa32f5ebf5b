/*
 * Sends SMS notifications through the Taobao top API client for the Alibaba short message service.
 * The list overloads return false for an empty list, otherwise join the numbers into one string
 * and delegate to the matching string overload. The two-argument string form reads endpoint,
 * credentials, type, sign name and template from application properties. The three-argument form
 * first checks that the caller's map holds each required key, then takes the settings from it and
 * passes its remaining entries as template variables. Both report success only when the response
 * body holds the expected top-level key, and a caught ApiException is logged and yields false.
 */
package com.lc.ibps.components.sms.alibaba;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.sms.IShortMessage;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoClient;
import com.taobao.api.request.AlibabaAliqinFcSmsNumSendRequest;
import com.taobao.api.response.AlibabaAliqinFcSmsNumSendResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlibabaMessageImpl implements IShortMessage {
	private static final Logger logger = LoggerFactory.getLogger(AlibabaMessageImpl.class);
	@Override
	public boolean sendSms(List<String> mobiles, String message) {
		if(BeanUtils.isEmpty(mobiles)){
			return false;
		}
		return sendSms(StringUtil.join(mobiles.toArray()),message);
	}

	@Override
	public boolean sendSms(String mobiles, String message) {
		if(StringUtil.isEmpty(mobiles)){
			return false;
		}
		//模式
		String smsApiMode=AppUtil.getProperty("sms.api.mode");
		// Two-step lookup: sms.api.mode holds the name of another property, and that property's
		// value is the endpoint URL; with mode set to X, the URL is read from property X.
		String smsApiUrl =  AppUtil.getProperty(smsApiMode);
		//API调用的授权ID
		String smsApiAppkey =  AppUtil.getProperty("sms.api.appkey");
		//API调用的授权TOKEN
		String smsApiSecret =  AppUtil.getProperty("sms.api.secret");
		//短信类型
		String smsApiType =  AppUtil.getProperty("sms.api.type");
		
		String smsApiSignName = AppUtil.getProperty("sms.api.notice.signName");//短信签名
		//短信模板名字
		String smsApiTemplateCode = AppUtil.getProperty("sms.api.notice.templateCode");
		
		//提醒发送短信
		TaobaoClient client = new DefaultTaobaoClient(smsApiUrl, smsApiAppkey, smsApiSecret);
		AlibabaAliqinFcSmsNumSendRequest req = new AlibabaAliqinFcSmsNumSendRequest();
		req.setSmsType(smsApiType);
		req.setSmsFreeSignName(smsApiSignName);
		// The template receives a single variable named message holding the whole text, e.g.
		// {"message":"hi"}.
		req.setSmsParamString(JacksonUtil.toJsonString(Collections.singletonMap("message", message)));
		req.setRecNum(mobiles);
		req.setSmsTemplateCode(smsApiTemplateCode);
		try {
			AlibabaAliqinFcSmsNumSendResponse rsp = client.execute(req);
			String body = rsp.getBody();
			// The body is parsed into a map and wrapped so containsKey can be used; success is
			// judged only by the presence of the top-level response key, and any other body
			// returns false.
			JSONObject smsJsonObj = JSONObject.fromObject(JacksonUtil.toMap(body));
			if (!smsJsonObj.containsKey("alibaba_aliqin_fc_sms_num_send_response")) {
				return false;
			}
			return true;
		} catch (ApiException e) {
			logger.error("阿里云通信短信服务异常：{}",e.getMessage());
		}
		return false;
	}

	@Override
	public boolean sendSms(List<String> mobiles, String message,
			Map<String, String> params) {
		if(BeanUtils.isEmpty(mobiles)){
			return false;
		}
		return sendSms(StringUtil.join(mobiles.toArray()),message,params);
	}

	@Override
	public boolean sendSms(String mobiles, String message,
			Map<String, String> params) {
		if(StringUtil.isEmpty(mobiles)){
			logger.error("阿里云通信短信服务异常：{}","手机号码为空");
			return false;
		}
		// Validation runs before any map read, so the get calls below find every required key
		// present, and a null map stops here instead of throwing.
		boolean valid = validation(params);
		if(!valid){
			return false;
		}
		String smsApiUrl = String.valueOf(params.get(AlibabaSmsEnum.SERVER_URL.key()));
		//API调用的授权ID
		String smsApiAppkey = String.valueOf(params.get(AlibabaSmsEnum.APPKEY.key()));
		//API调用的授权TOKEN
		String smsApiSecret = String.valueOf(params.get(AlibabaSmsEnum.SECRET.key()));
		//短信类型
		String smsApiType =  String.valueOf(params.get(AlibabaSmsEnum.TYPE.key()));
		
		String smsApiSignName = String.valueOf(params.get(AlibabaSmsEnum.SIGN_NAME.key()));//短信签名
		//短信模板名字
		String smsApiTemplateCode = String.valueOf(params.get(AlibabaSmsEnum.TEMPLATE_CODE.key()));
		
		//提醒发送短信
		TaobaoClient client = new DefaultTaobaoClient(smsApiUrl, smsApiAppkey, smsApiSecret);
		AlibabaAliqinFcSmsNumSendRequest req = new AlibabaAliqinFcSmsNumSendRequest();
		req.setSmsType(smsApiType);
		req.setSmsFreeSignName(smsApiSignName);
		// Unlike the property-based form, caller entries beyond the configuration keys become
		// template variables.
		req.setSmsParamString(getSmsParamString(params,message));
		req.setRecNum(mobiles);
		req.setSmsTemplateCode(smsApiTemplateCode);
		try {
			AlibabaAliqinFcSmsNumSendResponse rsp = client.execute(req);
			String body = rsp.getBody();
			JSONObject smsJsonObj = JSONObject.fromObject(JacksonUtil.toMap(body));
			if (!smsJsonObj.containsKey("alibaba_aliqin_fc_sms_num_send_response")) {
				return false;
			}
			return true;
		} catch (ApiException e) {
			logger.error("阿里云通信短信服务异常：{}",e.getMessage());
		}
		return false;
	}
	
	private String getSmsParamString(Map<String, String> params,String message) {
		// Working on a copy leaves the caller's map untouched, and stripping the six configuration
		// keys keeps the credentials out of the template data. E.g. the six keys plus code=1234
		// become {code:1234, message:<text>}; a caller entry named message is overwritten.
		params = new HashMap<String, String>(params);
		params.remove(AlibabaSmsEnum.SERVER_URL.key());
		params.remove(AlibabaSmsEnum.APPKEY.key()); 
		params.remove(AlibabaSmsEnum.SECRET.key());
		params.remove(AlibabaSmsEnum.TYPE.key());
		params.remove(AlibabaSmsEnum.SIGN_NAME.key());
		params.remove(AlibabaSmsEnum.TEMPLATE_CODE.key());
		params.put("message", message);
		return JacksonUtil.toJsonString(params);
	}
	/**
	 * 参数校验
	 * @param params
	 * @return
	 */
	private boolean validation(Map<String, String> params){
		// Counts missing items instead of returning at the first, so every missing key is logged
		// in one pass; an empty non-null map counts once and still fails each key check. Only a
		// zero count means valid.
		int result=0;
		if(BeanUtils.isEmpty(params)){
			logger.error("阿里云通信短信服务参数为空！");
			result++;
			if(params == null){
				return false;
			}
		}
		if(!params.containsKey(AlibabaSmsEnum.SERVER_URL.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.SERVER_URL.desc()+"】为空！");
			result++;
		}
		if(!params.containsKey(AlibabaSmsEnum.APPKEY.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.APPKEY.desc()+"】为空！");
			result++;
		}
		if(!params.containsKey(AlibabaSmsEnum.SECRET.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.SECRET.desc()+"】为空！");
			result++;
		}
		if(!params.containsKey(AlibabaSmsEnum.TYPE.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.TYPE.desc()+"】为空！");
			result++;
		}
		if(!params.containsKey(AlibabaSmsEnum.SIGN_NAME.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.SIGN_NAME.desc()+"】为空！");
			result++;
		}
		if(!params.containsKey(AlibabaSmsEnum.TEMPLATE_CODE.key())){
			logger.error("阿里云通信短信服务参数【"+AlibabaSmsEnum.TEMPLATE_CODE.desc()+"】为空！");
			result++;
		}
		return result==0;
	}
}
