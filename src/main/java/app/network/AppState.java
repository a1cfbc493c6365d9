package app.network;

/**
 * 应用全局状态
 */
public class AppState {

	/** 登陆标识 */
	public static boolean loggedIn = false;
	
	/** 用户TOKEN */
	public static String token = null;
	
	
}
