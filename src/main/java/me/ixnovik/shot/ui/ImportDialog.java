/*
 * Progress popup that can be passed wherever an Updatable is expected; update discards every value
 * it receives.
 */
package me.ixnovik.shot.ui;

import com.kk.trip.base.BaseActivity;
import com.kk.trip.pop.PopConfirmProgress;

import me.ixnovik.shot.Updatable;

public final class ImportDialog extends PopConfirmProgress implements Updatable {
    BaseActivity baseActivity;

    public ImportDialog(BaseActivity context, String txt) {
        super(context, txt);
        baseActivity = context;
    }

    @Override
    public void update(int progress) {
    }
}
