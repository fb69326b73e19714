/*
 * Stand-in for the GuoPan SDK's factory (com.veltevio.sdk.access.GPApiFactory): the one GPApi of the
 * process.
 */
package com.veltevio.sdk.access;

public class GPApiFactory {
	private static final GPApi API = new GPApi();

	public static GPApi getGPApi() {
		return API;
	}
}
