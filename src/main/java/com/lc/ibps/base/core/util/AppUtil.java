package com.lc.ibps.base.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 平台配置：读取类路径下的 app.properties，同名的 JVM 系统属性优先。
 */
public class AppUtil {
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = AppUtil.class.getResourceAsStream("/app.properties")) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("读取 app.properties 失败", e);
		}
	}

	public static String getProperty(String key) {
		if (key == null) {
			return null;
		}
		return System.getProperty(key, properties.getProperty(key));
	}
}
