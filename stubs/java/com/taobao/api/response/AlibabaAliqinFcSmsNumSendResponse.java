/*
 * 替身（stand-in）：代替淘宝 TOP SDK 中未发布到任何仓库的 AlibabaAliqinFcSmsNumSendResponse（阿里大于短信发送响应）。
 * 本项目只调用 getBody()，由 TaobaoResponse 提供。
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

public class AlibabaAliqinFcSmsNumSendResponse extends TaobaoResponse {
	private static final long serialVersionUID = 1L;
}
