/*
 * 替身（stand-in）：代替淘宝 TOP SDK 中未发布到任何仓库的 AlibabaAliqinFcSmsNumSendRequest（阿里大于短信发送请求）。
 * 只含本项目调用的成员；签名、HTTP 调用与解析由 Maven Central 上的 DefaultTaobaoClient 完成。
 */
package com.taobao.api.request;

import java.util.Map;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.taobao.api.response.AlibabaAliqinFcSmsNumSendResponse;

public class AlibabaAliqinFcSmsNumSendRequest extends BaseTaobaoRequest<AlibabaAliqinFcSmsNumSendResponse> {
	private String smsType;
	private String smsFreeSignName;
	private String smsParam;
	private String recNum;
	private String smsTemplateCode;

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public void setSmsFreeSignName(String smsFreeSignName) {
		this.smsFreeSignName = smsFreeSignName;
	}

	public void setSmsParamString(String smsParam) {
		this.smsParam = smsParam;
	}

	public void setRecNum(String recNum) {
		this.recNum = recNum;
	}

	public void setSmsTemplateCode(String smsTemplateCode) {
		this.smsTemplateCode = smsTemplateCode;
	}

	@Override
	public String getApiMethodName() {
		return "alibaba.aliqin.fc.sms.num.send";
	}

	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap params = new TaobaoHashMap();
		params.put("sms_type", smsType);
		params.put("sms_free_sign_name", smsFreeSignName);
		params.put("sms_param", smsParam);
		params.put("rec_num", recNum);
		params.put("sms_template_code", smsTemplateCode);
		return params;
	}

	@Override
	public Class<AlibabaAliqinFcSmsNumSendResponse> getResponseClass() {
		return AlibabaAliqinFcSmsNumSendResponse.class;
	}

	@Override
	public void check() throws ApiRuleException {
	}
}
