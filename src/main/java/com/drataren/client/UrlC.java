package com.drataren.client;

/**
 * 其他地址类
 *
 */
public class UrlC {
	/**文档中心*/
    public static final String HELP="http://www.baidu.com";
    /**信息中心地址*/
    public static final String INFORMATION="http://www.baidu.com";
}
