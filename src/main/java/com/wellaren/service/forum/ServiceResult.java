/*
 * Holds a reply's success flag, its message and, on success, its data.
 */
package com.wellaren.service.forum;

public final class ServiceResult<T>
{
	public boolean success;
	public T data;
	/** The server's message when it fails. */
	public String message;
}
