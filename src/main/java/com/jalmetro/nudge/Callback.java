/*
 * A one-method callback; Timer passes itself as the param once its delay ends.
 */
package com.jalmetro.nudge;

public interface Callback
{
	void onReady(Object param);
}
