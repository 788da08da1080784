/*
 * Holds one text overlay's state: fill and text colours, start and offset, a transform matrix, the
 * text and a scale. The colour fields start from EffectColorView's static defaults when the object
 * is created, so a new overlay takes the last colour picked in the palette.
 */
package me.ixnovik.shot.ui;

import android.graphics.Matrix;

public class EffectTextContext {
	
	public int fontColor = EffectColorView.defaultColor;
	
	public int fontColor_text = EffectColorView.defaultColortext;
	
	public int start=0;
	public int offset=0;
	public Matrix mMatrix=new Matrix();
	public String text="点击输入文字";
	public float mStickerScaleSize=1;
	public boolean haveText=false;
	
	public EffectTextContext(){}
	public EffectTextContext(int start,int offset){
		this.start=start;
		this.offset=offset;
	}
	
	/**
	 * Copies the matrix by its nine values into this object's own Matrix, so changing the copy's
	 * transform leaves the source untouched.
	 */
	public EffectTextContext(EffectTextContext mEffectTextContext) {
		this.fontColor = mEffectTextContext.fontColor;
		this.fontColor_text = mEffectTextContext.fontColor_text;
		this.start = mEffectTextContext.start;
		this.offset = mEffectTextContext.offset;
		this.haveText = mEffectTextContext.haveText;
		float values[]=new float[9];
		mEffectTextContext.mMatrix.getValues(values);
		mMatrix.setValues(values);
		this.text = mEffectTextContext.text;
		this.mStickerScaleSize = mEffectTextContext.mStickerScaleSize;
	}

	public int getFontColor() {
		return fontColor;
	}
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	public int getFontColor_text() {
		return fontColor_text;
	}
	public void setFontColor_text(int fontColor_text) {
		this.fontColor_text = fontColor_text;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public Matrix getMatrix() {
		return mMatrix;
	}
	/**
	 * Stores the given Matrix itself, so later changes by the caller also change this overlay.
	 */
	public void setMatrix(Matrix matrix) {
		mMatrix = matrix;
	}
	public String getText() {
		// Returns an empty string until haveText is true, even though text starts with a
		// placeholder.
		return haveText?text:"";
	}
	public void setText(String text) {
		this.text = text;
	}
	public float getStickerScaleSize() {
		return mStickerScaleSize;
	}
	public void setStickerScaleSize(float stickerScaleSize) {
		mStickerScaleSize = stickerScaleSize;
	}
	
	
}
