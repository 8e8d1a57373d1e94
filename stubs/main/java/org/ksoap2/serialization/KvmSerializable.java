// Stand-in for ksoap2's KvmSerializable: indexed access to an object's properties.
package org.ksoap2.serialization;

public interface KvmSerializable {
	Object getProperty(int index);
}
