// Stand-in for the Sina push SDK's event (no registry serves the SDK): a type and its payload.
package com.sina.push.receiver.event;

public interface IEvent<T> {
	int getType();

	T getPayload();
}
