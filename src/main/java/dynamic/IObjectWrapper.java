/*
 * The stub converts an IBinder into an IObjectWrapper. A null binder stays null, and a
 * same-process object implementing the interface is returned directly. Any other binder is wrapped
 * in ObjectWrapperProxy, and both ends must use the same descriptor string.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

	abstract class ObjectWrapperStub extends ipc.DescriptorBinder implements IObjectWrapper {

		public ObjectWrapperStub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		public static IObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
				if (localInterface instanceof IObjectWrapper) {
					return (IObjectWrapper) localInterface;
				} else {
					return new ObjectWrapperProxy(binder);
				}
			}
		}
	}
}
