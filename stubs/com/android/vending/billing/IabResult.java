/*
 * Stand-in for the Play in-app billing helper's result, which can't be had here.
 */
package com.android.vending.billing;

public class IabResult
{
	int response;
	String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	@Override public String toString()
	{
		return "IabResult: " + message + " (response " + response + ")";
	}
}
