package app.network;

/**
 * 应用全局状态
 */
public class AppState {

	/** 登陆标识 */
	public static boolean loggedIn = false;
	
	/** 用户TOKEN */
	public static String token = null;

	/** 服务器接口地址 */
	public static String serverUrl = "https://203.0.113.10:9443/tzApp/_apk.action";
	
	
}
