/*
 * Static, app-wide store of device details and local paths. Setters are called from elsewhere, and
 * mathFactory.getDeviceToken reads device_token, version, SDK, brand, model and OS version to
 * build myToken. getVersion also caches the version name, so it must run before getDeviceToken for
 * the version to appear in myToken.
 */
package com.selbemex.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备信息和本地目录
 */
public class deviceInfo {
	// 每个接口地址后面带的设备参数（&开头，mathFactory.getDeviceToken生成）
	public static String myToken = "";
	// 推送服务注册得到的设备号
	public static String device_token = "";
	// 缓存目录、数据目录（以/结尾）
	public static String cacheRoot = "", dataRoot = "";
	/**
	 * Empty until getVersion succeeds.
	 */
	public static String version = "";

	/**
	 * 0 until setSdkVer is called.
	 */
	private static int sdkVer;
	private static String brand = "", phoneModel = "", osVer = "";
	private static boolean sdcard;

	// 版本名，同时记下
	public static String getVersion(Context context) {
		try {
			version = getPackageInfo(context).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 means the package lookup failed.
		return 0;
	}

	private static PackageInfo getPackageInfo(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	// 本机的IPv4地址（第一个非回环地址），没有时为空串
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Four address bytes mean IPv4; 16-byte IPv6 addresses are skipped, and the
					// first match in interface order is returned.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when there is no non-loopback IPv4 address or the lookup throws.
		return "";
	}

	public static int getSdkVer() {
		return sdkVer;
	}

	public static void setSdkVer(int ver) {
		sdkVer = ver;
	}

	public static String getBrand() {
		return brand;
	}

	public static void setBrand(String _brand) {
		brand = _brand;
	}

	public static String getPhoneModel() {
		return phoneModel;
	}

	public static void setPhoneModel(String model) {
		phoneModel = model;
	}

	public static String getOsVer() {
		return osVer;
	}

	public static void setOsVer(String ver) {
		osVer = ver;
	}

	// 有没有可用的SD卡（splash的checkPath设置）
	public static boolean getSdcard() {
		return sdcard;
	}

	public static void setSdcard(boolean have) {
		sdcard = have;
	}
}
