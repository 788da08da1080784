/*
 * Abstract RecyclerView holder whose subclasses bind a position, a data object and an op code.
 */
package me.ixnovik.shot.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

	public BaseViewHolder(View itemView) {
		super(itemView);
	}
	
	public abstract void onBind(int position,Object data,int op);

}
