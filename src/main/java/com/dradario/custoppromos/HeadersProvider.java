/*
 * Looks up response header values by name, with an emptiness check.
 */
package com.dradario.custoppromos;

public interface HeadersProvider {
	String getHeader(String headerName);

	boolean isEmpty();
}
