/*
 * 示例：java -cp target/classes:$(cat target/cp.txt) example/SendSms.java alibaba|aliyun 手机号,手机号 消息 [key=value ...]
 * 给出 key=value 时作为 params 调用三参数的 sendSms，否则调用 List 重载。
 */
import com.lc.ibps.components.sms.IShortMessage;
import com.lc.ibps.components.sms.alibaba.AlibabaMessageImpl;
import com.lc.ibps.components.sms.alibaba.aliyun.AliyunMessageImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendSms {
	public static void main(String[] args) {
		IShortMessage sms = "aliyun".equals(args[0]) ? new AliyunMessageImpl() : new AlibabaMessageImpl();
		List<String> mobiles = Arrays.asList(args[1].split(","));
		Map<String, String> params = new HashMap<>();
		for (int i = 3; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			params.put(kv[0], kv[1]);
		}
		boolean sent = params.isEmpty() ? sms.sendSms(mobiles, args[2]) : sms.sendSms(mobiles, args[2], params);
		System.out.println("sendSms: " + sent);
	}
}
