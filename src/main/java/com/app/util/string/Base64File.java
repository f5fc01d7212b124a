/*
 * Carries one image, or one packet of a split image, as public String fields that default to empty
 * strings rather than null.
 */
package com.app.util.string;

/**
 * 图片base64编码对象
 */
public class Base64File {
	 public String picsize = "";//包大小，以字节为单位
	 public String pictype = "";//图片类型，jpg png
	 public String piccount = "";//过通行接口传输图片的时候需要带上总包数
	 public String currentsize = "";//当前包的包大小
	 public String currentpackagenum = "";//第几包,总包数与当前包组合知道是最后一包还是中间包，从而决定拼包是否已经完成
	 public String pictempid = "";//生成的一个tick时间加随机数，唯一标识一张图片
	 public String file = "";
	 public Base64File () {
   }
}
