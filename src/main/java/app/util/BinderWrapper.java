/*
 * IInterface that only holds a given IBinder and hands it back from asBinder.
 */
package app.util;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper implements IInterface{
    public IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
