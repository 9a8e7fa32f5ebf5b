/*
 * Sends SMS through two different Alibaba clients behind the same interface. The list overloads
 * return false for an empty list, otherwise join the numbers and delegate to the string overload
 * with the same arguments. The two-argument form reads credentials, sign name and template from
 * the enterprise.* application properties and calls the Dysmsapi service through the Aliyun ACS
 * client, succeeding only on response code OK. The three-argument form instead checks a
 * caller-supplied map and sends through the Taobao top client, succeeding when the response body
 * holds the expected top-level key. Caught client exceptions are logged and returned as false.
 */
package com.lc.ibps.components.sms.alibaba.aliyun;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.sms.IShortMessage;
import com.lc.ibps.components.sms.alibaba.AlibabaSmsEnum;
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

/**
 * 企业版短信接口
 */
public class AliyunMessageImpl implements IShortMessage {
	private static final Logger logger = LoggerFactory.getLogger(AliyunMessageImpl.class);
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
		//API调用的授权ID
		String smsApiAppkey =  AppUtil.getProperty("enterprise.sms.api.appkey");
		//API调用的授权TOKEN
		String smsApiSecret =  AppUtil.getProperty("enterprise.sms.api.secret");
		
		String smsApiSignName = AppUtil.getProperty("enterprise.sms.api.notice.signName");//短信签名
		//短信模板名字
		String smsApiTemplateCode = AppUtil.getProperty("enterprise.sms.api.notice.templateCode");
		//设置超时时间
		System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
		System.setProperty("sun.net.client.defaultReadTimeout", "10000");
		//初始化ascClient需要的几个参数
		final String product = "Dysmsapi";//短信API产品名称
		final String domain = "dysmsapi.aliyuncs.com";//短信API产品域名
		final String accessKeyId = smsApiAppkey;
		final String accessKeySecret = smsApiSecret;
		try {
			//初始化ascClient
			IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou", accessKeyId, accessKeySecret);
			DefaultProfile.addEndpoint("cn-hangzhou", "cn-hangzhou", product, domain);
			IAcsClient acsClient = new DefaultAcsClient(profile);

			//组装请求对象
			SendSmsRequest request = new SendSmsRequest();
			request.setMethod(MethodType.POST);
			// mobiles is passed through as one string, so the joined form from the list overloads
			// is sent unchanged.
			request.setPhoneNumbers(mobiles);//必填:待发送手机号
			//必填:短信签名
			request.setSignName(smsApiSignName);
			//必填:短信模板
			request.setTemplateCode(smsApiTemplateCode);
			//模板中的变量替换JSON串
			request.setTemplateParam(JacksonUtil.toJsonString(Collections.singletonMap("message", message)));

			//此处可能会抛出异常，注意catch
			SendSmsResponse sendSmsResponse = acsClient.getAcsResponse(request);
			// A null code is treated as failure; any code other than OK is logged together with
			// the service's message and falls through to return false.
			if(sendSmsResponse.getCode()!=null && sendSmsResponse.getCode().equals("OK")){
				return true;
			}else{
				logger.error("阿里云通信短信服务异常：code {} message {}.",sendSmsResponse.getCode(),sendSmsResponse.getMessage());
			}
		} catch (ServerException e) {
			logger.error("阿里云通信短信服务异常：{}",e.getMessage());
		} catch (ClientException e) {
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
		// A null or incomplete map returns false here, before any get below is reached.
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
		req.setSmsParamString(getSmsParamString(params,message));
		req.setRecNum(mobiles);
		req.setSmsTemplateCode(smsApiTemplateCode);
		try {
			AlibabaAliqinFcSmsNumSendResponse rsp = client.execute(req);
			String body = rsp.getBody();
			JSONObject smsJsonObj = JSONObject.fromObject(JacksonUtil.toMap(body));
			// Success depends only on the presence of the top-level key in the parsed body; an
			// ApiException is logged and becomes false.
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
		// Copies the map so the caller's map is not changed, removes the six configuration keys,
		// then puts message last so it overrides any caller entry of that name; e.g. the six keys
		// plus code=1234 yield {code:1234, message:<text>}.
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
		// Every missing key is logged before returning, instead of stopping at the first; an empty
		// non-null map counts once and also fails each key check. Only a zero count means valid.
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
