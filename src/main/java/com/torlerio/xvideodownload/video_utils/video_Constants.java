package com.torlerio.xvideodownload.video_utils;

public class video_Constants {
	public static final String EMAIL = "";
	public static final String WEB_VIDEO_DATA = "http://appsettings.example/plugin/webdata.txt";
	public static final String WEB_VIDEO_META = "http://appsettings.example/plugin/webdata.meta.txt";
    public static final String PLAYER_CONFIG_URL = "http://appsettings.example/config/config.txt";
	public static final String SETTINGS_HOST = "appsettings.example";

	/**
	 * Used whenever the configured engine is missing or does not start with "http".
	 */
	public static final String DEFAULT_SEARCH_ENGINE_URL = "http://msxml.excite.com/search/video?q=";

    public static String getDefaultSearchEngine() {
        String config = video_PlayerConfig.getDefaultSearchEngine();
        if(config==null || !config.startsWith("http")){
            return DEFAULT_SEARCH_ENGINE_URL;
        }
        return config;
    }

	/**
	 * The settings server URL with its host taken from the system property "settings.host" when
	 * that is set (e.g. "127.0.0.1:8080"), else the coded host.
	 */
	public static String getSettingsUrl(String url) {
		return url.replace(SETTINGS_HOST, System.getProperty("settings.host", SETTINGS_HOST));
	}
}
