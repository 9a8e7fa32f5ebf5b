import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aliyuncs.utils.EnvironmentUtils;
import com.lc.ibps.components.sms.IShortMessage;
import com.lc.ibps.components.sms.alibaba.AlibabaMessageImpl;
import com.lc.ibps.components.sms.alibaba.aliyun.AliyunMessageImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 两个实现经替身网关（stubs/gateway/SmsGateway.java）真实发送 */
public class ShortMessageTest {
	private static SmsGateway gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new SmsGateway(0);
		System.setProperty("sms.api.url", url());
		EnvironmentUtils.setHttpProxy("http://127.0.0.1:" + gateway.port());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	@Before
	public void clearOutbox() {
		gateway.outbox.clear();
	}

	private static String url() {
		return "http://127.0.0.1:" + gateway.port() + "/router/rest";
	}

	private static Map<String, String> params() {
		Map<String, String> params = new HashMap<>();
		params.put("serverUrl", url());
		params.put("appkey", "key");
		params.put("secret", "secret");
		params.put("type", "normal");
		params.put("signName", "签名");
		params.put("templateCode", "SMS_1");
		params.put("code", "1234");
		return params;
	}

	@Test
	public void alibabaSendsToEveryNumberWithSettings() {
		assertTrue(new AlibabaMessageImpl().sendSms(Arrays.asList("13800000001", "13800000002"), "你好"));
		assertEquals(Arrays.asList("13800000001 your-sign-name SMS_000000000 {\"message\":\"你好\"}",
				"13800000002 your-sign-name SMS_000000000 {\"message\":\"你好\"}"), gateway.outbox);
	}

	@Test
	public void alibabaSendsTemplateParamsFromTheMap() {
		Map<String, String> params = Collections.unmodifiableMap(params());
		assertTrue(new AlibabaMessageImpl().sendSms(Collections.singletonList("13800000001"), "你好", params));
		assertTrue(new AlibabaMessageImpl().sendSms("13800000002", "再见", params));
		assertEquals(Arrays.asList("13800000001 签名 SMS_1 {\"code\":\"1234\",\"message\":\"你好\"}",
				"13800000002 签名 SMS_1 {\"code\":\"1234\",\"message\":\"再见\"}"), gateway.outbox);
	}

	@Test
	public void aliyunSendsThroughDysmsapiWithEnterpriseSettings() {
		assertTrue(new AliyunMessageImpl().sendSms(Arrays.asList("13800000003", "13800000004"), "你好"));
		assertEquals(Arrays.asList("13800000003 your-sign-name SMS_000000000 {\"message\":\"你好\"}",
				"13800000004 your-sign-name SMS_000000000 {\"message\":\"你好\"}"), gateway.outbox);
	}

	@Test
	public void aliyunSendsWithParams() {
		Map<String, String> params = params();
		assertTrue(new AliyunMessageImpl().sendSms("13800000005", "你好", params));
		assertTrue(new AliyunMessageImpl().sendSms("13800000006", "再见", params));
		assertEquals(Arrays.asList("13800000005 签名 SMS_1 {\"code\":\"1234\",\"message\":\"你好\"}",
				"13800000006 签名 SMS_1 {\"code\":\"1234\",\"message\":\"再见\"}"), gateway.outbox);
	}

	@Test
	public void emptyMobilesAreNotSent() {
		for (IShortMessage sms : Arrays.asList(new AlibabaMessageImpl(), new AliyunMessageImpl())) {
			assertFalse(sms.sendSms(Collections.<String>emptyList(), "你好"));
			assertFalse(sms.sendSms("", "你好"));
			assertFalse(sms.sendSms(Collections.<String>emptyList(), "你好", params()));
			assertFalse(sms.sendSms("", "你好", params()));
		}
		assertTrue(gateway.outbox.isEmpty());
	}

	@Test
	public void paramsLackingAKeyAreNotSent() {
		for (IShortMessage sms : Arrays.asList(new AlibabaMessageImpl(), new AliyunMessageImpl())) {
			Map<String, String> params = params();
			params.remove("templateCode");
			assertFalse(sms.sendSms("13800000001", "你好", params));
			assertFalse(sms.sendSms("13800000001", "你好", null));
		}
		assertTrue(gateway.outbox.isEmpty());
	}

	@Test
	public void numbersRejectedByTheGatewayGiveFalse() {
		assertFalse(new AlibabaMessageImpl().sendSms("13800000001,1380000000", "你好"));
		assertFalse(new AliyunMessageImpl().sendSms("1380000000", "你好"));
		assertTrue(gateway.outbox.isEmpty());
	}
}
