/*
 * Loads four native libraries once, when a subclass such as VideoContext is first initialized.
 */
package me.ixnovik.shot;

public abstract class SharedLoader {
	static{
		   System.loadLibrary("stpng"); // so的文件名去掉前缀lib和后缀so
		   System.loadLibrary("duopaijpeg"); // so的文件名去掉前缀lib和后缀so
		   System.loadLibrary("duopaicodec"); // so的文件名去掉前缀lib和后缀so
		   System.loadLibrary("duopaitrip");
	}
}
