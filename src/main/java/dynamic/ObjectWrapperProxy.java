/*
 * Client-side proxy wrapping a binder under the IObjectWrapper descriptor string.
 */
package dynamic;

import android.os.IBinder;

public final class ObjectWrapperProxy extends ipc.DescriptorProxy implements IObjectWrapper {

	ObjectWrapperProxy(IBinder binder) {
		super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
