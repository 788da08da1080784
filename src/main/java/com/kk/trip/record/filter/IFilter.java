/*
 * Contract callers use to draw a texture through a filter. They set the texture size, call onDraw
 * with geometry buffers and a texture id, and release the program afterwards.
 */
package com.kk.trip.record.filter;

import java.nio.FloatBuffer;

public interface IFilter {

	void onDraw(float[] rotationMatrix, FloatBuffer vertexBuffer, int vertexOffset, int drawCount,
			int strideBytes, int vertexStride, FloatBuffer texBuffer, int textureId,
			int textureStride);

	/**
	 * 设置纹理尺寸
	 * 
	 * @param tw
	 * @param th
	 */
	void setTextureSize(int tw, int th);
	
	/**
	 * 释放自身程序
	 */
	void releaseProgram();
	
	int getTextureTarget();
}
