/*
 * Holds speech-recognition dialog settings as static fields. All of them are public and mutable
 * except the language, which is private and read only through getCurrentLanguage.
 */
package cn.valrenor.order;

/**
 * 语音识别（百度语音对话框）的设置，SearchStoreActivity 打开对话框时读取
 * 
 */
public class Config {

	/**
	 * 对话框主题
	 */
	public static int DIALOG_THEME = 0;

	/**
	 * 识别场景（输入）
	 */
	public static int CURRENT_PROP = 0;

	/**
	 * 识别语言：普通话
	 */
	private static String CURRENT_LANGUAGE = "cmn-Hans-CN";

	/**
	 * 开始、结束识别时是否播放提示音
	 */
	public static boolean PLAY_START_SOUND = true;

	public static boolean PLAY_END_SOUND = true;

	/**
	 * 对话框提示音
	 */
	public static boolean DIALOG_TIPS_SOUND = true;

	public static String getCurrentLanguage() {
		return CURRENT_LANGUAGE;
	}
}
