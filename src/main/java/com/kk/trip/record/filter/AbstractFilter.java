/*
 * Declares the steps a filter subclass supplies to draw with a shader program: creating the
 * program, reading its shader values, using it, binding a texture and vertex data, drawing, and
 * the matching unbind and disuse steps.
 */
package com.kk.trip.record.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

	/**
	 * 创建着色器程序
	 *
	 * @param context
	 */
	protected abstract int createProgram(Context context);

	/**
	 * 提取着色器值
	 */
	protected abstract void getGLSLValues();

	protected abstract void bindTexture(int textureId);

	/**
	 * Receives a rotation matrix plus vertex and texture-coordinate buffers, each with its stride,
	 * and the number of coordinates per vertex.
	 */
	protected abstract void bindGLSLValues(float[] rotationMatrix,
			FloatBuffer vertexBuffer, int vertexStride,
			int coordsPerVertex, FloatBuffer texBuffer, int textureStride);

	protected abstract void drawArrays(int type, int count);

	protected abstract void disuseProgram();

	protected abstract void unbindTexture();

	protected abstract void unbindGLSLValues();

	protected abstract void useProgram();
}
