package com.lc.ibps.components.sms.alibaba;

/**
 * 阿里短信服务参数
 */
public enum AlibabaSmsEnum {
	SERVER_URL("serverUrl", "服务地址"),
	APPKEY("appkey", "API调用的授权ID"),
	SECRET("secret", "API调用的授权TOKEN"),
	TYPE("type", "短信类型"),
	SIGN_NAME("signName", "短信签名"),
	TEMPLATE_CODE("templateCode", "短信模板名字");

	private final String key;
	private final String desc;

	AlibabaSmsEnum(String key, String desc) {
		this.key = key;
		this.desc = desc;
	}

	public String key() {
		return key;
	}

	public String desc() {
		return desc;
	}
}
